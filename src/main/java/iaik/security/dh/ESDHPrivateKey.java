/*
 * Holds the exponent x and its ESDH parameters for direct use in key agreement; with no format and
 * a null encoding, it cannot be exported through getEncoded.
 */
package iaik.security.dh;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * An ESDH private key x; not encoded.
 */
public class ESDHPrivateKey implements DHPrivateKey {

  private final BigInteger x;

  private final ESDHParameterSpec params;

  public ESDHPrivateKey(BigInteger x, ESDHParameterSpec params) {
    this.x = x;
    this.params = params;
  }

  public BigInteger getX() {
    return x;
  }

  public DHParameterSpec getParams() {
    return params;
  }

  public String getAlgorithm() {
    return "ESDH";
  }

  public String getFormat() {
    return null;
  }

  public byte[] getEncoded() {
    return null;
  }

}
