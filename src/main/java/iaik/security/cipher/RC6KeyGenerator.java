package iaik.security.cipher;

/**
 * KeyGenerator for generating RC6 keys.
 * 
 */
public class RC6KeyGenerator extends SecretKeyGenerator {

  public RC6KeyGenerator() {
    // Same size arguments as RC5KeyGenerator; 2040 bits is 255 bytes.
    super("RC6", 40, 2040, 128);
  }

}
