/*
 * Ephemeral-static Diffie-Hellman key agreement, driven through the KeyAgreementSpi calls. Init
 * stores the private key with its p and g, and optionally KEK parameters. A final doPhase with the
 * peer's public key computes y^x mod p and stores it as the secret, padded or trimmed to the byte
 * length of p. If KEK parameters were given, the same phase also derives key material by hashing
 * the secret with the encoded parameters under a running counter. The generateSecret calls then
 * return the raw secret or build typed keys from that material, so they must follow a last phase.
 */
package iaik.security.dh;

import iaik.security.cipher.DESKeyGenerator;
import iaik.security.md.SHA;
import iaik.utils.CriticalObject;
import iaik.utils.InternalErrorException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.KeyAgreementSpi;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Ephemeral-static Diffie-Hellman key agreement.
 */
public class ESDHKeyAgreement extends KeyAgreementSpi {

  /**
   * The private key to use for generating secret.
   */
  private ESDHPrivateKey privateKey;

  /**
   * The generated raw key material.
   */
  private byte[] keyMaterial;

  /**
   * The common secret to use for generating secret.
   */
  private byte[] secret;

  /**
   * The g parameter.
   */
  private BigInteger g;

  /**
   * The p parameter.
   */
  private BigInteger p;

  /**
   * The SecureRandom object used in the engineInit() call.
   */
  private SecureRandom random;

  private ESDHKEKParameterSpec kekParams;

  /**
   * Helper method that implements the concat key derivation function.
   * 
   * @param secret
   *          the shared secret.
   * @return the derived key material.
   */
  private byte[] deriveKeyMaterial(byte[] secret) {
	    try {
	        int secretLength = secret.length;
	        // reset counter
	        //    4 bytes, 32 bit-unsigned counter.
	        //    starting value 1.
	        kekParams.resetCounter();
	        // The counter is reset first, so the first digest block always uses counter value 1.
	        ESDHKEKParameters params = new ESDHKEKParameters(kekParams);

	        // suppPubInfo holds the key size in bits, so 192 bits gives 24 bytes here.
	        int keyDataLen = kekParams.getSuppPubInfoAsInt()/8;
	        // Each digest contributes 20 bytes, so this rounds up; for 24 bytes, n = (24+19)/20 =
	        // 2 blocks, or 40 bytes, later cut back to 24.
	        int n =  (keyDataLen + 19) / 20;
	        byte[] key = new byte[20 * n];
	        byte[] encodedParams = params.engineGetEncoded();

	        // The buffer is sized once from the first encoding and refilled in every round, the
	        // secret prefix included.
	        byte[] data = new byte[secretLength + encodedParams.length];
	        MessageDigest md = new SHA();
	        for (int i = 0; i < n; i++) {
	          if (i > 0) {
	            // From the second block on, the counter is advanced and the parameters are
	            // re-encoded, so each digest input differs.
	            params.incrementCounter();
	            encodedParams = params.engineGetEncoded();
	          }
	          // build data for hash input
	          System.arraycopy(secret, 0, data, 0, secretLength);
	          System.arraycopy(encodedParams, 0, data, secretLength,
	            encodedParams.length);
	          // hash this part of the key material
	          byte[] keyPart = md.digest(data);
	          System.arraycopy(keyPart, 0, key, i * 20, 20);
	        }
	        // destroy the temporary buffers
	        CriticalObject.destroy(data);

	        // Only the first keyDataLen bytes are kept, and the oversized buffer is wiped.
	        byte[] result = new byte[keyDataLen];
	        System.arraycopy(key, 0, result, 0, keyDataLen);
	        CriticalObject.destroy(key);

	        return result;
	      } catch (IOException e) {
	        // A failure to encode the parameters surfaces as an unchecked internal error.
	        throw new InternalErrorException("Error encoding OtherInfo. "
	          + e.getMessage(), e);
	      }
  }

  
  
  
  protected void engineInit(Key key, AlgorithmParameterSpec params,
      SecureRandom random) throws InvalidKeyException {
    this.random = random;
    if (key instanceof ESDHPrivateKey) {
      privateKey = (ESDHPrivateKey) key;
      this.p = privateKey.getParams().getP();
      this.g = privateKey.getParams().getG();
    } else {
      throw new InvalidKeyException("Only ESDH private keys are allowed.");
    }

    // A null params value leaves any KEK parameters from an earlier init in place.
    if (params != null) {
        if (params instanceof ESDHKEKParameterSpec) {
            this.kekParams = (ESDHKEKParameterSpec) params;
          }else{
            throw new InvalidKeyException("Params must be ESDHKEKParameterSpec!");
          }
    }
    
  }

  protected void engineInit(Key key, SecureRandom random)
      throws InvalidKeyException {
    engineInit(key, null, random);
  }

  protected int engineGenerateSecret(byte[] sharedSecret, int offset)
      throws ShortBufferException, IllegalStateException {

    // The output needs at least secret.length bytes free from offset onward.
    if ((sharedSecret.length - offset) < secret.length) {
      throw new ShortBufferException("Output buffer is to small for holding "
          + "the secret.");
    }
    System.arraycopy(secret, 0, sharedSecret, offset, secret.length);
    return secret.length;
  }

  protected SecretKey engineGenerateSecret(String algorithm)
      throws InvalidKeyException, NoSuchAlgorithmException,
      IllegalStateException {

    // keyMaterial is only set by a last phase run with KEK parameters.
    if (keyMaterial == null) {
        throw new InvalidKeyException( "Cannot create secret key. Please init this KeyAgreement with ESDHKEKParameterSpec!");
    }
    try {
      if (algorithm.equals("DES")) {
        if (keyMaterial.length < 8) {
          throw new InvalidKeyException("Generated secret to short for a DES "
              + "key!");
        } else {
          // Parity is fixed on a copy, so keyMaterial stays unchanged for later calls; DES takes
          // the first 8 bytes.
          byte[] secNew = keyMaterial.clone();
          DESKeyGenerator.adjustParity(secNew, 0);
          return new iaik.security.cipher.SecretKey(secNew, 0, 8, "DES");
        }
      } else if (algorithm.equals("3DES") || algorithm.equals("DESede")) {
        if (keyMaterial.length < 24) {
          throw new InvalidKeyException("Generated secret to short for a Triple"
              + " DES key!");
        } else {
          // For DESede, each of the three 8-byte subkeys at offsets 0, 8 and 16 gets its parity
          // adjusted.
          byte[] secNew = keyMaterial.clone();
          DESKeyGenerator.adjustParity(secNew, 0);
          DESKeyGenerator.adjustParity(secNew, 8);
          DESKeyGenerator.adjustParity(secNew, 16);
          return new iaik.security.cipher.SecretKey(secNew, 0, 24, "DESede");
        }
      } else {
        // Other algorithms receive all of the derived material through that algorithm's
        // SecretKeyFactory.
        SecretKeySpec keySpec = new SecretKeySpec(keyMaterial, algorithm);
        return SecretKeyFactory.getInstance(algorithm).generateSecret(keySpec);
      }
    } catch (InvalidKeySpecException ikse2) {
      throw new InvalidKeyException("Invalid key: " + ikse2.toString());
    }
  }

  protected byte[] engineGenerateSecret() throws IllegalStateException {
    // The internal array is returned as is, not a copy.
    return secret;
  }

  protected Key engineDoPhase(Key key, boolean lastPhase)
      throws IllegalStateException, InvalidKeyException {
    BigInteger agreedValue;
    ESDHPublicKey result = null;

    if (key instanceof ESDHPublicKey) {
      ESDHParameterSpec otherParams = (ESDHParameterSpec) ((ESDHPublicKey) key)
          .getParams();
      // A peer key without parameters is accepted; otherwise its p and g must match this key's.
      if (otherParams != null && ((!p.equals(otherParams.getP()))
          || (!g.equals(otherParams.getG())))) { throw new InvalidKeyException(
          "ESDH parameters are not equal."); }
      agreedValue = ((ESDHPublicKey) key).getY().modPow(privateKey.getX(), p);
      if (lastPhase) {
        secret = agreedValue.toByteArray();

        // remove the sign byte, if any, or pad to the length of p
        byte[] rem = new byte[(p.bitLength() + 7) / 8];
        // For a 1024-bit p, rem holds 128 bytes: a 129-byte value loses its leading sign byte, and
        // a 127-byte value gets one leading zero.
        int n = Math.min(secret.length, rem.length);
        System.arraycopy(secret, secret.length - n, rem, rem.length - n, n);
        secret = rem;
      } else {
        // In an intermediate phase, the agreed value comes back as a public key under this key's
        // parameters.
        result = new ESDHPublicKey(agreedValue, (ESDHParameterSpec) privateKey
            .getParams());
      }

      if (lastPhase && (kekParams != null)) {
        // derive the KEK key material from the shared secret
        keyMaterial = deriveKeyMaterial(secret);
      }

      return result;
    } else {
      throw new InvalidKeyException("ESDH public key needed.");
    }
  }

}
