package iaik.security.cipher;

/**
 * Implementation of the RC5 block cipher.
 * 
 */
public class RC5 extends CipherEngine {

  public RC5() {
    // Delegates all cipher work to a RawRC5 instance held by CipherEngine.
    super(new RawRC5());
  }

}
