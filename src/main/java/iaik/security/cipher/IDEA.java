package iaik.security.cipher;

/**
 * Implementation of the International Data Encryption Algorithm. Valid
 * key-sizes are 128 bits.
 * 
 */
public class IDEA extends CipherEngine {

  /**
   * Delegates all cipher work to a RawIDEA instance held by CipherEngine.
   */
  public IDEA() {
    super(new RawIDEA());
  }

}
