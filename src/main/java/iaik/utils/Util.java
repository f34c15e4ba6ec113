/*
 * Formats bytes as two lowercase hex digits each, joined by colons: {0x0a, (byte) 0xff} gives
 * 0a:ff, and no bytes give an empty string.
 */
package iaik.utils;

/**
 * Hex dumps of byte arrays.
 */
public class Util {

  public static String toString(byte[] b) {
    return toString(b, 0, b.length);
  }

  public static String toString(byte[] b, int off, int len) {
    StringBuilder sb = new StringBuilder();
    for (int i = off; i < off + len; i++) {
      sb.append(i > off ? ":" : "").append(String.format("%02x", b[i]));
    }
    return sb.toString();
  }

}
