/*
 * Keeps the RC4 permutation and two indices. init builds the permutation from the key, and
 * processBlock XORs one byte with the next keystream byte. The direction is ignored because XOR
 * undoes itself.
 */
package iaik.security.cipher;

import java.security.InvalidKeyException;

/**
 * Raw RC4, a stream cipher: keys of 1 to 256 bytes, one byte a block.
 */
class RawRC4 extends RawCipher {

  private final int[] s = new int[256];

  private int x, y;

  RawRC4() {
    super(1);
  }

  void init(boolean encrypt, byte[] key) throws InvalidKeyException {
    if (key.length < 1 || key.length > 256) {
      throw new InvalidKeyException("RC4 keys have 1 to 256 bytes!");
    }
    for (int i = 0; i < 256; i++) {
      s[i] = i;
    }
    for (int i = 0, j = 0; i < 256; i++) {
      // Addition binds tighter than &, so the whole sum, including a negative signed key byte, is
      // reduced mod 256.
      j = j + s[i] + key[i % key.length] & 255;
      int t = s[i];
      s[i] = s[j];
      s[j] = t;
    }
    x = y = 0;
  }

  void processBlock(byte[] in, int inOff, byte[] out, int outOff) {
    x = x + 1 & 255;
    y = y + s[x] & 255;
    int t = s[x];
    s[x] = s[y];
    s[y] = t;
    out[outOff] = (byte) (in[inOff] ^ s[t + s[x] & 255]);
  }

}
