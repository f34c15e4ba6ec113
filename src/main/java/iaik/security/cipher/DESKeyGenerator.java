/*
 * Sets the low bit of each of eight bytes for odd parity: 0x00 becomes 0x01, and 0x02 stays.
 */
package iaik.security.cipher;

/**
 * Sets DES key parity.
 */
public class DESKeyGenerator {

  public static void adjustParity(byte[] key, int offset) {
    for (int i = offset; i < offset + 8; i++) {
      key[i] = (byte) (key[i] & 0xfe | ~Integer.bitCount(key[i] & 0xfe) & 1);
    }
  }

}
