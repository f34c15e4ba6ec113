/*
 * Adapts a RawCipher that transforms one block at a time to the JCE CipherSpi contract. Input from
 * update calls is appended to a pending buffer, and only whole blocks are transformed. doFinal
 * adds or strips PKCS#5 padding and then resets. For CBC, chain starts at the IV and is replaced
 * by each ciphertext block. Mode and padding must be set before init, which stores the key bytes
 * and IV; reset re-keys the raw cipher so the object can start a new message after every doFinal.
 */
package iaik.security.cipher;

import java.security.*;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.*;
import javax.crypto.spec.IvParameterSpec;

/**
 * Runs a raw cipher in ECB or CBC mode, with PKCS#5 or no padding.
 */
class CipherEngine extends CipherSpi {

  private final RawCipher cipher;

  /**
   * Block size in bytes of the raw cipher; 1 means a stream cipher, which gets no padding by
   * default and reports block size 0.
   */
  final int bs;

  /**
   * Package-visible so KeyWrap can force CBC without padding; pad defaults to true only when
   * blocks are longer than one byte.
   */
  boolean cbc, pad;

  private boolean encrypt;

  /**
   * key keeps the encoded key so reset can re-key, chain is the block CBC XORs in next, and buf
   * holds input bytes not yet processed.
   */
  private byte[] key, iv, chain, buf;

  CipherEngine(RawCipher cipher) {
    this.cipher = cipher;
    bs = cipher.blockSize;
    pad = bs > 1;
  }

  protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
    cbc = mode.equalsIgnoreCase("CBC");
    if (!cbc && !mode.equalsIgnoreCase("ECB")) {
      throw new NoSuchAlgorithmException(mode);
    }
  }

  protected void engineSetPadding(String padding) throws NoSuchPaddingException {
    pad = padding.equalsIgnoreCase("PKCS5Padding");
    if (!pad && !padding.equalsIgnoreCase("NoPadding")) {
      throw new NoSuchPaddingException(padding);
    }
  }

  protected int engineGetBlockSize() {
    return bs > 1 ? bs : 0;
  }

  protected int engineGetOutputSize(int inputLen) {
    int n = buf.length + inputLen;
    // Encryption with padding rounds up past the next block boundary: with bs 8, 13 bytes give 16,
    // and 16 give 24 because a full padding block is added.
    return encrypt && pad ? n - n % bs + bs : n;
  }

  protected byte[] engineGetIV() {
    return iv == null ? null : iv.clone();
  }

  protected AlgorithmParameters engineGetParameters() {
    return null;
  }

  protected void engineInit(int opmode, Key key, SecureRandom random)
      throws InvalidKeyException {
    init(opmode, key, null, random);
  }

  protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
      SecureRandom random) throws InvalidKeyException,
      InvalidAlgorithmParameterException {
    // Any spec other than IvParameterSpec becomes an empty IV, which the length check below
    // rejects.
    byte[] iv = params == null ? null : params instanceof IvParameterSpec
        ? ((IvParameterSpec) params).getIV() : new byte[0];
    if (iv != null && iv.length != bs) {
      throw new InvalidAlgorithmParameterException("IV of " + bs + " bytes!");
    }
    init(opmode, key, iv, random);
  }

  protected void engineInit(int opmode, Key key, AlgorithmParameters params,
      SecureRandom random) throws InvalidKeyException,
      InvalidAlgorithmParameterException {
    try {
      // AlgorithmParameters are accepted only if they convert to an IvParameterSpec.
      engineInit(opmode, key, params == null ? null : params
          .getParameterSpec(IvParameterSpec.class), random);
    } catch (InvalidParameterSpecException e) {
      throw new InvalidAlgorithmParameterException(e);
    }
  }

  private void init(int opmode, Key key, byte[] iv, SecureRandom random)
      throws InvalidKeyException {
    // Every mode other than ENCRYPT_MODE is treated as decryption.
    encrypt = opmode == Cipher.ENCRYPT_MODE;
    // CBC encryption without an IV draws bs random bytes, which getIV then reports; decryption has
    // no way to get the IV and fails instead.
    if (cbc && iv == null) {
      if (!encrypt) {
        throw new InvalidKeyException("No IV for CBC decryption!");
      }
      random.nextBytes(iv = new byte[bs]);
    }
    // In ECB mode an IV that was given is dropped.
    this.iv = cbc ? iv : null;
    this.key = key.getEncoded();
    reset();
  }

  /**
   * Re-keying restarts stateful ciphers such as RC4, rewinds chain to the stored IV and empties
   * the pending buffer.
   */
  private void reset() throws InvalidKeyException {
    cipher.init(encrypt, key);
    chain = iv;
    buf = new byte[0];
  }

  /**
   * Returns the buffered bytes followed by the new input without touching buf; the caller decides
   * what to keep.
   */
  private byte[] join(byte[] in, int off, int len) {
    byte[] d = Arrays.copyOf(buf, buf.length + len);
    if (len > 0) {
      System.arraycopy(in, off, d, buf.length, len);
    }
    return d;
  }

  /**
   * Transforms the first n bytes of d in place, n being a multiple of bs, and returns a copy of
   * just those. CBC encryption XORs each block with chain before the cipher and chains the output.
   * Decryption XORs after the cipher and chains the saved input block c.
   */
  private byte[] crypt(byte[] d, int n) {
    for (int i = 0; i < n; i += bs) {
      byte[] c = Arrays.copyOfRange(d, i, i + bs);
      for (int j = 0; cbc && encrypt && j < bs; j++) {
        d[i + j] ^= chain[j];
      }
      cipher.processBlock(d, i, d, i);
      for (int j = 0; cbc && !encrypt && j < bs; j++) {
        d[i + j] ^= chain[j];
      }
      chain = encrypt ? Arrays.copyOfRange(d, i, i + bs) : c;
    }
    return Arrays.copyOf(d, n);
  }

  private static int put(byte[] r, byte[] out, int outOff)
      throws ShortBufferException {
    if (out.length - outOff < r.length) {
      throw new ShortBufferException();
    }
    System.arraycopy(r, 0, out, outOff, r.length);
    return r.length;
  }

  protected byte[] engineUpdate(byte[] in, int off, int len) {
    byte[] d = join(in, off, len);
    // decrypting with padding keeps the last block for doFinal
    int m = (d.length - (!encrypt && pad ? 1 : 0)) / bs * bs;
    buf = Arrays.copyOfRange(d, m, d.length);
    return crypt(d, m);
  }

  protected int engineUpdate(byte[] in, int off, int len, byte[] out,
      int outOff) throws ShortBufferException {
    return put(engineUpdate(in, off, len), out, outOff);
  }

  protected byte[] engineDoFinal(byte[] in, int off, int len)
      throws IllegalBlockSizeException, BadPaddingException {
    byte[] d = join(in, off, len);
    // p is the PKCS#5 pad length, from 1 to bs: with bs 8, 13 bytes give p 3 and 16 bytes give p
    // 8.
    int n = d.length, p = bs - n % bs;
    try {
      if (encrypt && pad) {
        d = Arrays.copyOf(d, n += p);
        Arrays.fill(d, n - p, n, (byte) p);
      }
      // A partial block can reach this check only without padding or when decrypting.
      if (n % bs != 0) {
        throw new IllegalBlockSizeException("Need whole blocks!");
      }
      d = crypt(d, n);
      if (encrypt || !pad) {
        return d;
      }
      // d[n - 1] is a signed byte, so values from 0x80 up turn negative and fail the range check;
      // empty input gives p 0.
      p = n > 0 ? d[n - 1] : 0;
      // Each of the last p bytes must equal p; a mismatch sets p to 0, which ends the loop and
      // fails the check below.
      for (int j = 1; j <= p && p <= bs; j++) {
        p = d[n - j] == p ? p : 0;
      }
      if (p < 1 || p > bs) {
        throw new BadPaddingException("Invalid padding!");
      }
      return Arrays.copyOf(d, n - p);
    } finally {
      // Runs on exceptions too, so the object is always ready for a new message with the same key
      // and IV.
      try {
        reset();
      } catch (InvalidKeyException e) {
        // init accepted the key
      }
    }
  }

  protected int engineDoFinal(byte[] in, int off, int len, byte[] out,
      int outOff) throws ShortBufferException, IllegalBlockSizeException,
      BadPaddingException {
    return put(engineDoFinal(in, off, len), out, outOff);
  }

}
