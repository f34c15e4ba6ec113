/*
 * Registers the IAIK provider, then runs three round trips through the JCE. First it encrypts a
 * string with IDEA in CBC mode with PKCS#5 padding and decrypts it. Next it wraps one generated
 * IDEA key under another and checks the unwrapped bytes. Last, it makes two DH key pairs with the
 * default DH provider and checks that ESDH agreement from each side yields the same DESede key
 * bytes.
 */
import static javax.crypto.Cipher.*;

import iaik.asn1.ObjectID;
import iaik.security.dh.*;
import iaik.security.provider.IAIK;
import iaik.utils.Util;

import java.security.*;
import java.util.Arrays;

import javax.crypto.*;
import javax.crypto.interfaces.*;
import javax.crypto.spec.IvParameterSpec;

/**
 * Uses the IAIK provider.
 */
public class Example {

  public static void main(String[] args) throws Exception {
    Security.addProvider(new IAIK());
    KeyGenerator kg = KeyGenerator.getInstance("IDEA", "IAIK");
    Key key = kg.generateKey(), kek = kg.generateKey();
    Cipher c = Cipher.getInstance("IDEA/CBC/PKCS5Padding", "IAIK");
    // No IV is passed, so the engine draws a random one; it must be read back with getIV before
    // decrypting.
    c.init(ENCRYPT_MODE, key);
    byte[] b = c.doFinal("Hello, IAIK!".getBytes());
    // CBC decryption fails at init without an IV, so the IV from encryption is handed over.
    c.init(DECRYPT_MODE, key, new IvParameterSpec(c.getIV()));
    System.out.println("ciphertext: " + Util.toString(b) + "\ndecrypted: "
        + new String(c.doFinal(b)));

    c = Cipher.getInstance("IDEAWrapIDEA", "IAIK");
    c.init(WRAP_MODE, kek);
    b = c.wrap(key);
    c.init(UNWRAP_MODE, kek);
    System.out.println("key unwrapped: " + Arrays.equals(key.getEncoded(), c
        .unwrap(b, "IDEA", SECRET_KEY).getEncoded()));

    // No provider is named, so the first installed provider offering DH is used; both pairs come
    // from this one generator.
    KeyPairGenerator kpg = KeyPairGenerator.getInstance("DH");
    kpg.initialize(1024);
    KeyPair x = kpg.generateKeyPair(), y = kpg.generateKeyPair();
    System.out.println("same DESede key: " + Arrays.equals(agree(x, y), agree(
        y, x)));
  }

  /**
   * Runs one side of ESDH. The own private x and the peer's public y become ESDH keys over the
   * peer's p and g, and the agreed secret comes out as DESede key bytes. agree(x, y) and agree(y,
   * x) match only when both pairs share p and g.
   */
  static byte[] agree(KeyPair own, KeyPair other) throws Exception {
    DHPublicKey y = (DHPublicKey) other.getPublic();
    ESDHParameterSpec p = new ESDHParameterSpec(y.getParams().getP(), y
        .getParams().getG());
    KeyAgreement ka = KeyAgreement.getInstance("ESDH", "IAIK");
    ka.init(new ESDHPrivateKey(((DHPrivateKey) own.getPrivate()).getX(), p),
        new ESDHKEKParameterSpec(new ObjectID("1.2.840.113549.1.9.16.3.6"), 192));
    ka.doPhase(new ESDHPublicKey(y.getY(), p), true);
    return ka.generateSecret("DESede").getEncoded();
  }

}
