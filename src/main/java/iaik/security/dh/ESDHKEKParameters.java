/*
 * Builds a DER encoding from an ESDHKEKParameterSpec. It is a sequence holding the wrap algorithm
 * OID with the counter, then the optional partyAInfo under tag [0], then suppPubInfo under tag
 * [2]. Each byte string goes in as an OCTET STRING.
 */
package iaik.security.dh;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.ietf.jgss.GSSException;
import org.ietf.jgss.Oid;

/**
 * The DER encoded OtherInfo of RFC 2631.
 */
class ESDHKEKParameters {

  private final ESDHKEKParameterSpec spec;

  ESDHKEKParameters(ESDHKEKParameterSpec spec) {
    this.spec = spec;
  }

  void incrementCounter() {
    spec.incrementCounter();
  }

  /**
   * Wraps the joined contents in tag and length; lengths up to 127 take one byte, and lengths up
   * to 255 take 0x81 plus one byte.
   */
  private static byte[] der(int tag, byte[]... contents) throws IOException {
    ByteArrayOutputStream c = new ByteArrayOutputStream();
    for (byte[] b : contents) {
      c.write(b);
    }
    byte[] r = c.toByteArray();
    c.reset();
    c.write(tag);
    if (r.length > 127) {
      c.write(0x81);
    }
    c.write(r.length);
    c.write(r);
    return c.toByteArray();
  }

  byte[] engineGetEncoded() throws IOException {
    byte[] a = spec.getPartyAInfo(), oid;
    try {
      // Oid.getDER yields the complete OID encoding, tag included; a malformed dotted string is
      // rethrown as IOException.
      oid = new Oid(spec.getCekWrapAlgorithm().toString()).getDER();
    } catch (GSSException e) {
      throw new IOException(e);
    }
    return der(0x30, der(0x30, oid, der(4, spec.getCounter())), a == null
        ? new byte[0] : der(0xa0, der(4, a)), der(0xa2, der(4, spec
        .getSuppPubInfo())));
  }

}
