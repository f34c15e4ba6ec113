package iaik.security.cipher;

/**
 * Implementation of the International Data Encryption Algorithm. Valid
 * key-sizes are 128 bits.
 * 
 */
public class IDEA extends t {

  public IDEA() {
    super(new i());
  }

}
