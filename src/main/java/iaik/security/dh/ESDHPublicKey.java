/*
 * Holds the public value y and its ESDH parameters for direct use in key agreement; with no format
 * and a null encoding, it cannot be exported through getEncoded.
 */
package iaik.security.dh;

import java.math.BigInteger;

import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;

/**
 * An ESDH public key y = g^x mod p; not encoded.
 */
public class ESDHPublicKey implements DHPublicKey {

  private final BigInteger y;

  private final ESDHParameterSpec params;

  public ESDHPublicKey(BigInteger y, ESDHParameterSpec params) {
    this.y = y;
    this.params = params;
  }

  public BigInteger getY() {
    return y;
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
