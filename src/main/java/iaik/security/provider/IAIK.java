/*
 * Maps cipher, key generator, key wrap and key agreement names to class names, which the JCE loads
 * by name on getInstance; renaming a class means changing its string here.
 */
package iaik.security.provider;

import java.security.Provider;

/**
 * The IAIK provider.
 */
public class IAIK extends Provider {

  public IAIK() {
    super("IAIK", 1.0, "IAIK provider");
    String p = "iaik.security.cipher.";
    for (String alg : new String[] { "IDEA", "RC4", "RC5", "RC6" }) {
      put("Cipher." + alg, p + alg);
    }
    // RC4 gets a cipher entry but no key generator.
    for (String alg : new String[] { "IDEA", "RC5", "RC6" }) {
      put("KeyGenerator." + alg, p + alg + "KeyGenerator");
    }
    put("Cipher.IDEAWrapIDEA", p + "IDEAKeyWrap");
    put("KeyAgreement.ESDH", "iaik.security.dh.ESDHKeyAgreement");
  }

}
