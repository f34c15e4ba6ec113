/*
 * Holds its own copy of a slice of the given array under an algorithm name; getEncoded hands out
 * clones, so callers cannot alter the stored bytes.
 */
package iaik.security.cipher;

import java.util.Arrays;

/**
 * A secret key in raw format.
 */
public class SecretKey implements javax.crypto.SecretKey {

  private final byte[] key;

  private final String algorithm;

  public SecretKey(byte[] key, int offset, int length, String algorithm) {
    this.key = Arrays.copyOfRange(key, offset, offset + length);
    this.algorithm = algorithm;
  }

  public String getAlgorithm() {
    return algorithm;
  }

  public String getFormat() {
    return "RAW";
  }

  public byte[] getEncoded() {
    return key.clone();
  }

}
