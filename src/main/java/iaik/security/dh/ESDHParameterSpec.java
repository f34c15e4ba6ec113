package iaik.security.dh;

import java.math.BigInteger;

import javax.crypto.spec.DHParameterSpec;

/**
 * The parameters p and g of ESDH keys.
 */
public class ESDHParameterSpec extends DHParameterSpec {

  /**
   * Adds nothing to DHParameterSpec. The ESDH key classes take this type.
   */
  public ESDHParameterSpec(BigInteger p, BigInteger g) {
    super(p, g);
  }

}
