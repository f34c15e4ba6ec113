package iaik.security.cipher;

/**
 * KeyGenerator for generating RC5 keys.
 * 
 */
public class RC5KeyGenerator extends SecretKeyGenerator {

  public RC5KeyGenerator() {
    // Sizes are in bits, like the 128 given for IDEA; 2040 bits is 255 bytes.
    super("RC5", 40, 2040, 128);
  }

}
