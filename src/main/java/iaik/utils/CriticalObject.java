/*
 * Overwrites every byte of the array with zero in place.
 */
package iaik.utils;

import java.util.Arrays;

/**
 * Clears sensitive data.
 */
public class CriticalObject {

  public static void destroy(byte[] data) {
    Arrays.fill(data, (byte) 0);
  }

}
