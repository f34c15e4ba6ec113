package iaik.security.cipher;

/**
 * Implementation of the RC4 cipher.
 * 
 */
public class RC4 extends CipherEngine {

  public RC4() {
    // Delegates all cipher work to a RawRC4 instance held by CipherEngine.
    super(new RawRC4());
  }
}
