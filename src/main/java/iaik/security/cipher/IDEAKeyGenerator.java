package iaik.security.cipher;

/**
 * KeyGenerator that generates IDEA keys.
 * 
 */
public class IDEAKeyGenerator extends SecretKeyGenerator {

  public IDEAKeyGenerator() {
    // Fixed 128-bit key size, the only size IDEA accepts.
    super("IDEA", 128);
  }

}
