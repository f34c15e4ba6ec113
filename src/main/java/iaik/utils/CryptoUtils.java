/*
 * Copies intLen ints to or from 4 * intLen bytes at the given offsets, big-endian as ByteBuffer
 * defaults; arrays that are too small cause an exception.
 */
package iaik.utils;

import java.nio.ByteBuffer;

/**
 * Big-endian conversions between bytes and ints.
 */
public class CryptoUtils {

  public static void spreadIntsToBytes(int[] in, int inOff, byte[] out,
      int outOff, int intLen) {
    ByteBuffer.wrap(out, outOff, 4 * intLen).asIntBuffer().put(in, inOff, intLen);
  }

  public static void squashBytesToInts(byte[] in, int inOff, int[] out,
      int outOff, int intLen) {
    ByteBuffer.wrap(in, inOff, 4 * intLen).asIntBuffer().get(out, outOff, intLen);
  }

}
