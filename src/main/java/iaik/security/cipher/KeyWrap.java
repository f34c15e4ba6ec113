/*
 * Wraps a content key in two CBC passes. Eight bytes of the key's SHA-1 digest are appended, and
 * the result is encrypted under the key-encryption key with a fresh random IV. That IV is
 * prefixed, all bytes are reversed, and the lot is encrypted again with the fixed wrap IV.
 * Unwrapping undoes these steps and compares the digest. Subclasses supply the bytes to wrap,
 * rebuild the key, and provide the IV-taking init that each pass calls; init here only stores the
 * key and random source.
 */
package iaik.security.cipher;

import iaik.security.md.SHA;

import java.security.*;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * CMS key wrap (RFC 3217): two CBC passes under the key-encryption key.
 */
abstract class KeyWrap extends CipherEngine {

  static byte[] CMS_KEY_WRAP_IV = { 0x4a, (byte) 0xdd, (byte) 0xa2, 0x2c, 0x79,
      (byte) 0xe8, 0x21, 0x05 };

  private final String algorithm;

  /**
   * Exact length that unwrap accepts; for IDEA the test expects 32.
   */
  private final int wrappedKeyLength;

  private final byte[] wrapIv;

  private Key kek;

  private SecureRandom random;

  KeyWrap(RawCipher cipher, String algorithm, int wrappedKeyLength, byte[] iv) {
    super(cipher);
    this.algorithm = algorithm;
    this.wrappedKeyLength = wrappedKeyLength;
    this.wrapIv = iv;
    cbc = true;
    pad = false;
  }

  abstract protected byte[] prepareWrap(Key key) throws InvalidKeyException;

  abstract protected Key finishUnWrap(byte[] data, String wrapAlg, int keyType)
      throws InvalidKeyException;

  protected void engineInit(int opmode, Key key, SecureRandom random) {
    kek = key;
    this.random = random;
  }

  abstract protected void engineInit(int opmode, Key key, byte[] iv,
      SecureRandom random) throws InvalidAlgorithmParameterException,
      InvalidKeyException;

  /**
   * One CBC pass without padding, so data must be whole blocks; any failure surfaces as
   * InvalidKeyException prefixed with the algorithm name.
   */
  private byte[] pass(int opmode, byte[] iv, byte[] data)
      throws InvalidKeyException {
    try {
      engineInit(opmode, kek, iv, random);
      return engineDoFinal(data, 0, data.length);
    } catch (GeneralSecurityException e) {
      throw new InvalidKeyException(algorithm + ": " + e.getMessage());
    }
  }

  /**
   * Returns b followed by c in reverse byte order; with c empty it just reverses b.
   */
  private static byte[] reverse(byte[] b, byte[] c) {
    byte[] r = new byte[b.length + c.length];
    for (int i = 0; i < r.length; i++) {
      r[r.length - 1 - i] = i < b.length ? b[i] : c[i - b.length];
    }
    return r;
  }

  /**
   * Appends the first 8 of the 20 SHA-1 digest bytes of the key.
   */
  private static byte[] withChecksum(byte[] cek) {
    byte[] r = Arrays.copyOf(cek, cek.length + 8);
    System.arraycopy(new SHA().digest(cek), 0, r, cek.length, 8);
    return r;
  }

  protected byte[] engineWrap(Key key) throws InvalidKeyException {
    byte[] iv = new byte[bs];
    random.nextBytes(iv);
    byte[] temp1 = pass(Cipher.ENCRYPT_MODE, iv, withChecksum(prepareWrap(key)));
    return pass(Cipher.ENCRYPT_MODE, wrapIv, reverse(iv, temp1));
  }

  protected Key engineUnwrap(byte[] wrappedKey, String wrappedKeyAlgorithm,
      int wrappedKeyType) throws InvalidKeyException {
    // Checked first so an input of the wrong size fails before any decryption.
    if (wrappedKey.length != wrappedKeyLength) {
      throw new InvalidKeyException(algorithm + ": wrong length!");
    }
    byte[] temp2 = reverse(pass(Cipher.DECRYPT_MODE, wrapIv, wrappedKey),
        new byte[0]);
    byte[] data = pass(Cipher.DECRYPT_MODE, Arrays.copyOf(temp2, bs), Arrays
        .copyOfRange(temp2, bs, temp2.length));
    // The last 8 bytes are the checksum; recomputing it over the rest catches a wrong
    // key-encryption key or altered data.
    byte[] cek = Arrays.copyOf(data, data.length - 8);
    if (!Arrays.equals(data, withChecksum(cek))) {
      throw new InvalidKeyException(algorithm + ": wrong checksum!");
    }
    return finishUnWrap(cek, wrappedKeyAlgorithm, wrappedKeyType);
  }

}
