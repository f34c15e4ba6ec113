/*
 * Exposes SHA-1 under the name SHA by forwarding every engine call to a JDK SHA-1 digest made in
 * the constructor. If no installed provider offers SHA-1, construction fails with an unchecked
 * InternalErrorException.
 */
package iaik.security.md;

import iaik.utils.InternalErrorException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1, computed by the JDK's "SHA-1".
 */
public class SHA extends MessageDigest {

  private final MessageDigest md;

  public SHA() {
    super("SHA");
    try {
      md = MessageDigest.getInstance("SHA-1");
    } catch (NoSuchAlgorithmException e) {
      throw new InternalErrorException("No SHA-1!", e);
    }
  }

  protected void engineUpdate(byte input) {
    md.update(input);
  }

  protected void engineUpdate(byte[] input, int offset, int len) {
    md.update(input, offset, len);
  }

  protected byte[] engineDigest() {
    return md.digest();
  }

  protected void engineReset() {
    md.reset();
  }

}
