/*
 * Wraps and unwraps IDEA keys with the IDEA cipher by filling in the hooks of the KeyWrap base.
 * The raw encoded key goes in, and unwrapped bytes come back as an IDEA SecretKeySpec. The init
 * overloads that take a parameter object discard it and fall back to the base init without
 * parameters, while the byte-array IV form is turned into an IvParameterSpec.
 */
package iaik.security.cipher;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Key encryption algorithm that wraps IDEA keys with IDEA.
 * 
 */
public class IDEAKeyWrap extends KeyWrap {

  protected byte[] prepareWrap(Key key) throws InvalidKeyException {
    return key.getEncoded();
  }

  protected Key finishUnWrap(byte[] data, String wrapAlg, int keyType)
      throws InvalidKeyException {
    // IDEA keys are 128 bits, so anything other than exactly 16 bytes is rejected before a key is
    // built.
    if (data.length != 16) {
      throw new InvalidKeyException("Invalid IDEA key; wrong length!");
    }
    return new SecretKeySpec(data, "IDEA");
  }
  
  
  protected void engineInit(int opmode, Key key, byte[] iv, SecureRandom random) 
  throws InvalidAlgorithmParameterException, InvalidKeyException
  {
      super.engineInit(opmode, key, new IvParameterSpec(iv), random);
  }
  

    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params,
                      SecureRandom random)
    throws InvalidAlgorithmParameterException, InvalidKeyException
    {
    	engineInit(opmode, key, random);
    }

    public void engineInit(int opmode, Key key, AlgorithmParameters params,
                      SecureRandom random)
    throws InvalidAlgorithmParameterException, InvalidKeyException
    {
    	engineInit(opmode, key, random);
    }
  
  
  /**
   * Constructor.
   * 
   */
  public IDEAKeyWrap() throws CloneNotSupportedException {
    // The shared IV constant is cloned, so this instance never writes into it.
    super(new RawIDEA(), "IDEAWrapIDEA", 32, CMS_KEY_WRAP_IV.clone());
  }

}
