package iaik.security.cipher;

/**
 * Implementation of the RC6 block cipher.
 * 
 */
public class RC6 extends CipherEngine {

  public RC6() {
    // Delegates all cipher work to a RawRC6 instance held by CipherEngine.
    super(new RawRC6());
  }

}
