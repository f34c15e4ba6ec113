package iaik.asn1;

/**
 * An ASN.1 object identifier, given in dotted form.
 */
public class ObjectID {

  /**
   * Stored as given, unparsed. getValue and toString return this same string.
   */
  private final String value;

  public ObjectID(String value) {
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  public String toString() {
    return value;
  }

}
