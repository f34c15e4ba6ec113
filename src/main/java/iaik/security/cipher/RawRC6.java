/*
 * Works like RawRC5 but with four little-endian words per 16-byte block, a 44-word table from the
 * shared schedule, and 20 rounds.
 */
package iaik.security.cipher;

import static iaik.security.cipher.RawRC5.*;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;

/**
 * Raw RC6-32/20: 128-bit blocks, keys of 0 to 255 bytes.
 */
class RawRC6 extends RawCipher {

  private boolean encrypt;

  private int[] s;

  RawRC6() {
    super(16);
  }

  void init(boolean encrypt, byte[] key) throws InvalidKeyException {
    this.encrypt = encrypt;
    // 44 words: two before the rounds, two after, and two for each of 20 rounds.
    s = schedule(key, 44);
  }

  /**
   * The product wraps mod 2^32 before the rotation by 5.
   */
  private static int f(int x) {
    return Integer.rotateLeft(x * (2 * x + 1), 5);
  }

  void processBlock(byte[] in, int inOff, byte[] out, int outOff) {
    ByteBuffer w = wrap(in, inOff, 16);
    int a = w.getInt(), b = w.getInt(), c = w.getInt(), d = w.getInt(), t, u;
    if (encrypt) {
      b += s[0];
      d += s[1];
      for (int r = 2; r < 42; r += 2) {
        t = f(b);
        u = f(d);
        a = Integer.rotateLeft(a ^ t, u) + s[r];
        c = Integer.rotateLeft(c ^ u, t) + s[r + 1];
        // Rotates the registers one place: a takes b, b takes c, c takes d, and d takes the old a.
        t = a; a = b; b = c; c = d; d = t;
      }
      a += s[42];
      c += s[43];
    } else {
      c -= s[43];
      a -= s[42];
      for (int r = 40; r > 0; r -= 2) {
        // Decryption first undoes that rotation, moving each register one place the other way.
        t = d; d = c; c = b; b = a; a = t;
        t = f(b);
        u = f(d);
        c = Integer.rotateRight(c - s[r + 1], t) ^ u;
        a = Integer.rotateRight(a - s[r], u) ^ t;
      }
      d -= s[1];
      b -= s[0];
    }
    wrap(out, outOff, 16).putInt(a).putInt(b).putInt(c).putInt(d);
  }

}
