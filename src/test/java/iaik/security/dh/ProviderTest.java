/*
 * Tests the IAIK provider through the JCE. It covers known answers for the four ciphers, key
 * generator sizes, and the engine's buffering and padding rules. It also checks key wrap round
 * trips and tamper checks, and ESDH agreement with the DER encoding of its parameters. The
 * provider is registered once in the static block. Helpers turn hex strings into bytes and raw
 * keys into initialised ciphers.
 */
package iaik.security.dh;

import static javax.crypto.Cipher.*;
import static org.junit.Assert.*;

import iaik.asn1.ObjectID;
import iaik.security.provider.IAIK;

import java.math.BigInteger;
import java.security.*;
import java.util.Arrays;

import javax.crypto.*;
import javax.crypto.spec.*;

import org.junit.Test;

public class ProviderTest {

  static {
    Security.addProvider(new IAIK());
  }

  static final String KEY = "00010002000300040005000600070008";

  /**
   * The leading 10 keeps leading zero bytes through BigInteger: 0001 becomes 100001, the bytes are
   * 10 00 01, and dropping the first leaves 00 01.
   */
  static byte[] hex(String s) {
    byte[] b = new BigInteger("10" + s, 16).toByteArray();
    return Arrays.copyOfRange(b, 1, b.length);
  }

  static Cipher cipher(String transformation, int opmode, String key)
      throws Exception {
    Cipher c = Cipher.getInstance(transformation, "IAIK");
    // CipherEngine reads only the key's encoded bytes, so the name RAW is not checked there.
    c.init(opmode, new SecretKeySpec(hex(key), "RAW"));
    return c;
  }

  @Test
  public void knownAnswers() throws Exception {
    String z = "00000000000000000000000000000000";
    // Groups of four: algorithm, key, plaintext and expected ciphertext, each checked as one ECB
    // block without padding in both directions.
    String[] v = { "IDEA", KEY, "0000000100020003", "11fbed2b01986de5", "RC5",
        z, "0000000000000000", "21a5dbee154b8f6d", "RC6", z, z,
        "8fc3a53656b1f778c129df4e9848a41e", "RC4", "0123456789abcdef",
        "0123456789abcdef", "75b7878099e0c596" };
    for (int i = 0; i < v.length; i += 4) {
      String t = v[i] + "/ECB/NoPadding";
      byte[] plain = hex(v[i + 2]), ct = hex(v[i + 3]);
      assertArrayEquals(ct, cipher(t, ENCRYPT_MODE, v[i + 1]).doFinal(plain));
      assertArrayEquals(plain, cipher(t, DECRYPT_MODE, v[i + 1]).doFinal(ct));
    }
  }

  @Test
  public void keyGenerators() throws Exception {
    for (String alg : new String[] { "IDEA", "RC5", "RC6" }) {
      assertEquals(16, KeyGenerator.getInstance(alg, "IAIK").generateKey()
          .getEncoded().length);
    }
    KeyGenerator rc5 = KeyGenerator.getInstance("RC5", "IAIK");
    rc5.init(40);
    assertEquals(5, rc5.generateKey().getEncoded().length);
    // The test expects 2048 bits to lie outside the RC5 generator's range.
    assertThrows(InvalidParameterException.class, () -> rc5.init(2048));
  }

  @Test
  public void cipherRules() throws Exception {
    Cipher c = cipher("IDEA/CBC/PKCS5Padding", ENCRYPT_MODE, KEY);
    // 13 bytes get three padding bytes of value 3, giving 16 bytes of ciphertext.
    byte[] ct = c.doFinal("thirteen byte".getBytes());
    c.init(DECRYPT_MODE, new SecretKeySpec(hex(KEY), "RAW"),
        new IvParameterSpec(c.getIV()));
    // Decryption with padding holds back the final block. The first 5 bytes output nothing. The
    // next 11 complete 16 bytes and release only the first 8. doFinal strips the padding from the
    // last block.
    c.update(ct, 0, 5);
    assertEquals("thirteen byte", new String(c.update(ct, 5, 11))
        + new String(c.doFinal()));
    Cipher ecb = cipher("IDEA/ECB/NoPadding", ENCRYPT_MODE, KEY);
    byte[] zeros = ecb.doFinal(new byte[8]);
    assertThrows(IllegalBlockSizeException.class, () -> ecb.doFinal(new byte[5]));
    // Naming neither mode nor padding gives ECB with PKCS#5 padding; the decrypted zero block ends
    // in a 0 byte, which is no valid pad length.
    assertThrows(BadPaddingException.class, () -> cipher("IDEA",
        DECRYPT_MODE, KEY).doFinal(zeros));
    // CBC decryption without an IV fails at init.
    assertThrows(InvalidKeyException.class, () -> cipher("IDEA/CBC/NoPadding",
        DECRYPT_MODE, KEY));
  }

  @Test
  public void keyWrap() throws Exception {
    Key key = KeyGenerator.getInstance("IDEA", "IAIK").generateKey();
    Cipher wrap = cipher("IDEAWrapIDEA", WRAP_MODE, KEY);
    Cipher unwrap = cipher("IDEAWrapIDEA", UNWRAP_MODE, KEY);
    byte[] w = wrap.wrap(key);
    // 16 key bytes, 8 checksum bytes and the 8-byte IV.
    assertEquals(32, w.length);
    // A fresh random IV makes each wrap of the same key different.
    assertFalse(Arrays.equals(w, wrap.wrap(key)));
    assertArrayEquals(key.getEncoded(), unwrap.unwrap(w, "IDEA", SECRET_KEY)
        .getEncoded());
    // Flipping one bit should break the checksum, and a 24-byte input fails the length check.
    w[20] ^= 1;
    for (byte[] bad : new byte[][] { w, new byte[24] }) {
      assertThrows(InvalidKeyException.class, () -> unwrap.unwrap(bad, "IDEA",
          SECRET_KEY));
    }
  }

  /**
   * Small numbers keep modPow fast and the shared secret only a few bytes long.
   */
  static final ESDHParameterSpec PARAMS = new ESDHParameterSpec(BigInteger
      .valueOf(1000000007), BigInteger.valueOf(5));

  static ESDHKEKParameterSpec kek() {
    return new ESDHKEKParameterSpec(new ObjectID("1.2.840.113549.1.9.16.3.6"),
        192);
  }

  static BigInteger y(long x) {
    return PARAMS.getG().modPow(BigInteger.valueOf(x), PARAMS.getP());
  }

  /**
   * One side, with private x, agreeing with the public value g^otherX mod p; swapping the
   * arguments gives the other side.
   */
  static KeyAgreement agreement(int x, int otherX) throws Exception {
    KeyAgreement ka = KeyAgreement.getInstance("ESDH", "IAIK");
    ka.init(new ESDHPrivateKey(BigInteger.valueOf(x), PARAMS), kek());
    ka.doPhase(new ESDHPublicKey(y(otherX), PARAMS), true);
    return ka;
  }

  @Test
  public void agreement() throws Exception {
    KeyAgreement a = agreement(1234, 5773);
    byte[] key = a.generateSecret("DESede").getEncoded();
    assertEquals(24, key.length);
    assertArrayEquals(key, agreement(5773, 1234).generateSecret("DESede")
        .getEncoded());
    // generateSecret with no algorithm returns the shared secret bytes themselves.
    assertArrayEquals(hex("0027f0a8"), a.generateSecret());
    // After one counter increment, the encoding must match a fixed DER string; its leading 0x30
    // keeps the BigInteger positive, so no zero is lost from the hex.
    ESDHKEKParameters params = new ESDHKEKParameters(kek());
    params.incrementCounter();
    assertEquals("301d3013060b2a864886f70d0109100306040400000002a2060404000000c0",
        new BigInteger(params.engineGetEncoded()).toString(16));
  }

}
