/*
 * Encrypts or decrypts one 8-byte block as two little-endian words, using a 26-word key table;
 * schedule and wrap are shared with RawRC6.
 */
package iaik.security.cipher;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.InvalidKeyException;

/**
 * Raw RC5-32/12: 64-bit blocks, keys of 0 to 255 bytes.
 */
class RawRC5 extends RawCipher {

  private boolean encrypt;

  private int[] s;

  RawRC5() {
    super(8);
  }

  /** The RC5 and RC6 key schedule, t words. */
  static int[] schedule(byte[] key, int t) {
    // l holds the key as words, with at least one word even for an empty key.
    int[] l = new int[Math.max(1, (key.length + 3) / 4)], s = new int[t];
    // Walking from the last byte shifts earlier bytes lower, so key[0] lands in the low byte of
    // l[0]; & 0xff stops sign extension.
    for (int i = key.length - 1; i >= 0; i--) {
      l[i / 4] = l[i / 4] << 8 | key[i] & 0xff;
    }
    s[0] = 0xb7e15163;
    for (int i = 1; i < t; i++) {
      s[i] = s[i - 1] + 0x9e3779b9;
    }
    int a = 0, b = 0;
    // Mixes three times over the longer of the two arrays, carrying a and b along; rotations use
    // only the low five bits of their distance.
    for (int k = 0; k < 3 * Math.max(t, l.length); k++) {
      a = s[k % t] = Integer.rotateLeft(s[k % t] + a + b, 3);
      b = l[k % l.length] = Integer.rotateLeft(l[k % l.length] + a + b, a + b);
    }
    return s;
  }

  static ByteBuffer wrap(byte[] b, int off, int len) {
    return ByteBuffer.wrap(b, off, len).order(ByteOrder.LITTLE_ENDIAN);
  }

  void init(boolean encrypt, byte[] key) throws InvalidKeyException {
    this.encrypt = encrypt;
    // 26 words: two for the start plus two for each of 12 rounds.
    s = schedule(key, 26);
  }

  /**
   * Both words are read before anything is written, so in and out may be the same region, as
   * CipherEngine passes them.
   */
  void processBlock(byte[] in, int inOff, byte[] out, int outOff) {
    ByteBuffer w = wrap(in, inOff, 8);
    int a = w.getInt(), b = w.getInt();
    if (encrypt) {
      a += s[0];
      b += s[1];
      for (int r = 2; r < 26; r += 2) {
        a = Integer.rotateLeft(a ^ b, b) + s[r];
        b = Integer.rotateLeft(b ^ a, a) + s[r + 1];
      }
    } else {
      for (int r = 24; r > 0; r -= 2) {
        b = Integer.rotateRight(b - s[r + 1], a) ^ a;
        a = Integer.rotateRight(a - s[r], b) ^ b;
      }
      a -= s[0];
      b -= s[1];
    }
    wrap(out, outOff, 8).putInt(a).putInt(b);
  }

}
