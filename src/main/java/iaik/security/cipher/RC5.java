package iaik.security.cipher;

/**
 * Implementation of the RC5 block cipher.
 * 
 */
public class RC5 extends t {

  public RC5() {
    super(new d());
  }

}
