/*
 * Produces random keys of keySize bits. The default size and the allowed range are fixed per
 * algorithm at construction. init with a size checks it against the range, bounds included.
 * Generation fills keySize / 8 bytes from the current random source.
 */
package iaik.security.cipher;

import java.security.*;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;

/**
 * Generates keys of a size in bits between bounds.
 */
class SecretKeyGenerator extends KeyGeneratorSpi {

  private final String algorithm;

  private final int minKeySize, maxKeySize;

  private int keySize;

  private SecureRandom random = new SecureRandom();

  /**
   * A single fixed size: minimum, maximum and default are all equal.
   */
  SecretKeyGenerator(String algorithm, int keySize) {
    this(algorithm, keySize, keySize, keySize);
  }

  SecretKeyGenerator(String algorithm, int minKeySize, int maxKeySize,
      int defaultKeySize) {
    this.algorithm = algorithm;
    this.minKeySize = minKeySize;
    this.maxKeySize = maxKeySize;
    keySize = defaultKeySize;
  }

  protected void engineInit(SecureRandom random) {
    this.random = random;
  }

  /**
   * Parameter specs are never accepted.
   */
  protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
      throws InvalidAlgorithmParameterException {
    throw new InvalidAlgorithmParameterException("No parameters!");
  }

  protected void engineInit(int keysize, SecureRandom random) {
    if (keysize < minKeySize || keysize > maxKeySize) {
      throw new InvalidParameterException("Invalid key size: " + keysize);
    }
    keySize = keysize;
    this.random = random;
  }

  protected javax.crypto.SecretKey engineGenerateKey() {
    // Truncates to whole bytes: 40 bits give 5 bytes.
    byte[] key = new byte[keySize / 8];
    random.nextBytes(key);
    return new SecretKey(key, 0, key.length, algorithm);
  }

}
