package iaik.security.dh;

import iaik.asn1.ObjectID;
import iaik.utils.CryptoUtils;
import iaik.utils.Util;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Encapsulates the parameters used for deriving KEK key material in an
 * ephemeral-static Diffie-Hellman key establishment scheme. It consists of the
 * cekWrapAlgorithm and other additional parameters required by the concat key
 * derivation function.
 * 
 */
public class ESDHKEKParameterSpec implements AlgorithmParameterSpec {

  /**
   * Must be non-null once built by a public constructor; toString and clone dereference it.
   */
  private ObjectID cekWrapAlgorithm;

  /**
   * Party A info (optional).
   * 
   */
  private byte[] partyAInfo;

  /**
   * Size of the derived key in bits.
   * 
   */
  private byte[] suppPubInfo;

  /**
   * 4 bytes 32 bit-(unsigned)-counter and starting value 1.
   * 
   */
  private byte[] counter;

  /**
   * Returns a string representation of these parameters.
   * 
   * @return a string describing these parameters.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("CEK wrap algorithm: " + cekWrapAlgorithm.toString() + "\n");
    sb.append("counter: " + Util.toString(counter) + "\n");
    if (partyAInfo != null) {
      // Only the first 10 of the 64 bytes are shown.
      sb.append("partyAInfo: " + Util.toString(partyAInfo, 0, 10) + "...\n");
    }
    sb.append("suppPubInfo: " + Util.toString(suppPubInfo) + "\n");
    return sb.toString();
  }

  /**
   * Sets the suppPubInfo parameter.
   * 
   * @param suppPubInfo
   *          a 4 byte array.
   */
  private void setSuppPubInfo(byte[] suppPubInfo) {
    if (suppPubInfo == null) {
      throw new IllegalArgumentException("Cannot create ESDHKEKParameterSpec. "
          + "Missing SuppPubInfo!");
    }
    if (suppPubInfo.length != 4) {
      throw new IllegalArgumentException("SuppPubInfo must be 4 bytes long!");
    }
    this.suppPubInfo = suppPubInfo;
  }

  private void setSuppPubInfo(int suppPubInfo) {
    byte[] suppPubInfoAsBytes = new byte[4];
    // Converts the bit count to the 4-byte form the array setter requires.
    CryptoUtils.spreadIntsToBytes(new int[] { suppPubInfo }, 0,
        suppPubInfoAsBytes, 0, 1);
    setSuppPubInfo(suppPubInfoAsBytes);
  }

  /**
   * Sets the PartyAInfo to a 512 bit string (optional).
   * 
   * @param s
   *          byte array of lenght 64 or <tt>null</tt> for none.
   */
  public void setPartyAInfo(byte[] s) {
    if (s != null) {
      // Null is allowed and means no PartyAInfo; a given array must be exactly 64 bytes.
      if (s.length != 64) {
        throw new IllegalArgumentException("PartyAInfo must be 512 bits long!");
      }
    }
    partyAInfo = s;
  }

  /**
   * Sets the counter parameter.
   * 
   * @param counter
   *          a 4 byte array.
   */
  public void setCounter(byte[] counter) {
    // The caller's array is stored without copying, so resetCounter and incrementCounter later
    // change it in place. A null array is accepted, and resetCounter recreates it.
    if (counter != null) {
      if (counter.length != 4) {
        throw new IllegalArgumentException("Counter must be 4 bytes long!");
      }
    }
    this.counter = counter;
  }

  public void setCounter(int ctr) {
    counter = new byte[4];
    CryptoUtils.spreadIntsToBytes(new int[] { ctr }, 0, counter, 0, 1);
  }

  /**
   * Sets the used CEK wrap algorithm. May not be <tt>null</tt>.
   * 
   * @param cek
   *          the CEK wrap algorithm id.
   */
  void setCekWrapAlgorithm(ObjectID cek) {
    if (cek == null) {
      throw new IllegalArgumentException("Cannot create ESDHKEKParameterSpec. "
          + "Missing Cek wrap algorithm!");
    }
    this.cekWrapAlgorithm = cek;
  }

  public void resetCounter() {
    if (counter == null) {
      // A fresh array is allocated only when none is held; otherwise the existing one is
      // overwritten.
      counter = new byte[4];
    }

    counter[0] = 0;
    counter[1] = 0;
    counter[2] = 0;
    // Big-endian value 1, the starting count.
    counter[3] = 1;
  }

  public void incrementCounter() {
    // Big-endian increment with carry: 00 00 00 FF becomes 00 00 01 00. FF FF FF FF wraps to all
    // zero.
    for (int i = counter.length; i-- > 0;) {
      counter[i]++;
      if (counter[i] != 0) {
        break;
      }
    }
  }

  /**
   * Returns the suppPubInfo of this ESDHKEKParameters.
   * 
   * @return this.suppPubInfo converted to an int.
   */
  public int getSuppPubInfoAsInt() {
    int[] result = new int[1];
    CryptoUtils.squashBytesToInts(suppPubInfo, 0, result, 0, 1);
    return result[0];
  }

  public byte[] getSuppPubInfo() {
    if (suppPubInfo == null) {
      return null;
    } else {
      // Getters hand out copies, so callers cannot alter the stored bytes.
      return suppPubInfo.clone();
    }
  }

  public byte[] getPartyAInfo() {
    if (partyAInfo == null) {
      return null;
    } else {
      return partyAInfo.clone();
    }
  }

  public int getCounterAsInt() {
    int[] ctr = new int[1];
    CryptoUtils.squashBytesToInts(counter, 0, ctr, 0, 1);
    return ctr[0];
  }

  public byte[] getCounter() {
    if (counter == null) {
      return null;
    } else {
      return counter.clone();
    }
  }

  public ObjectID getCekWrapAlgorithm() {
    return cekWrapAlgorithm;
  }

  /**
   * Creates and returns a copy of this object.
   * 
   * @return a copy of this object.
   */
  public Object clone() {
    ESDHKEKParameterSpec clonedParams = new ESDHKEKParameterSpec();

    // Rebuilds the OID from its string value instead of sharing the instance.
    clonedParams.cekWrapAlgorithm = new ObjectID(
        (String) cekWrapAlgorithm.getValue());
    clonedParams.counter = getCounter();
    clonedParams.partyAInfo = getPartyAInfo();
    clonedParams.suppPubInfo = getSuppPubInfo();
    return clonedParams;
  }

  public ESDHKEKParameterSpec(ObjectID cekWrapAlgorithm, byte[] suppPubInfo) {
    setCekWrapAlgorithm(cekWrapAlgorithm);
    setSuppPubInfo(suppPubInfo);
    // Both public constructors start the counter at 1.
    resetCounter();
  }

  public ESDHKEKParameterSpec(ObjectID cekWrapAlgorithm, int suppPubInfo) {
    setCekWrapAlgorithm(cekWrapAlgorithm);
    setSuppPubInfo(suppPubInfo);
    resetCounter();
  }

  /**
   * Leaves every field null; toString and incrementCounter throw NullPointerException until the
   * fields are set.
   */
  ESDHKEKParameterSpec() {
  }

}
