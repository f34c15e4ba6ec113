package iaik.security.cipher;

import java.math.BigInteger;
import java.security.InvalidKeyException;

/**
 * Raw IDEA: 64-bit blocks, 128-bit keys, 8.5 rounds.
 */
class RawIDEA extends RawCipher {

  /**
   * 52 16-bit subkeys: 6 for each of the 8 rounds and 4 for the output transform.
   */
  private final int[] z = new int[52];

  RawIDEA() {
    super(8);
  }

  void init(boolean encrypt, byte[] key) throws InvalidKeyException {
    if (key.length != 16) {
      throw new InvalidKeyException("IDEA keys have 16 bytes!");
    }
    int[] e = new int[52];
    for (int k = 0; k < 52; k++) {
      // bits 16 * (k % 8) on of the key rotated left 25 * (k / 8)
      for (int p = 16 * (k % 8) + 25 * (k / 8), b = p; b < p + 16; b++) {
        e[k] = e[k] << 1 | key[(b & 127) >> 3] >> (7 - (b & 7)) & 1;
      }
    }
    if (encrypt) {
      System.arraycopy(e, 0, z, 0, 52);
      return;
    }
    // Rounds run in reverse. Multiplicative keys are inverted mod 65537 and additive keys negated
    // mod 65536. Inner rounds swap the two additive keys (m = 2).
    for (int r = 0; r < 9; r++) {
      int k = 6 * r, s = 48 - k, m = r == 0 || r == 8 ? 1 : 2;
      z[k] = inv(e[s]);
      z[k + 1] = -e[s + m] & 0xffff;
      z[k + 2] = -e[s + 3 - m] & 0xffff;
      z[k + 3] = inv(e[s + 3]);
      if (r < 8) {
        z[k + 4] = e[s - 2];
        z[k + 5] = e[s - 1];
      }
    }
  }

  private static int inv(int x) {
    // 0 stands for 65536, which is its own inverse, as is 1.
    return x < 2 ? x : BigInteger.valueOf(x).modInverse(BigInteger
        .valueOf(65537)).intValue();
  }

  private static int mul(int a, int b) {
    // Multiplies mod 65537 with 0 standing for 65536. A product of 65536 maps back to 0.
    return (int) ((a == 0 ? 65536L : a) * (b == 0 ? 65536 : b) % 65537) & 0xffff;
  }

  void processBlock(byte[] in, int inOff, byte[] out, int outOff) {
    int[] x = new int[4];
    for (int n = 0; n < 8; n++) {
      x[n / 2] = x[n / 2] << 8 | in[inOff + n] & 0xff;
    }
    for (int k = 0; k < 48; k += 6) {
      int a = mul(x[0], z[k]), b = x[1] + z[k + 1] & 0xffff;
      int c = x[2] + z[k + 2] & 0xffff, d = mul(x[3], z[k + 3]);
      int t = mul(a ^ c, z[k + 4]), u = mul(t + (b ^ d) & 0xffff, z[k + 5]);
      t = t + u & 0xffff;
      x[0] = a ^ u;
      x[1] = c ^ u;
      x[2] = b ^ t;
      x[3] = d ^ t;
    }
    // The output transform undoes the last round's swap of the middle words.
    int[] y = { mul(x[0], z[48]), x[2] + z[49], x[1] + z[50], mul(x[3], z[51]) };
    for (int n = 0; n < 8; n++) {
      out[outOff + n] = (byte) (y[n / 2] >> 8 - 8 * (n % 2));
    }
  }

}
