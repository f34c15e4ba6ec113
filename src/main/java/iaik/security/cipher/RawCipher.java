/*
 * Base for block transforms used by CipherEngine: call init with a direction and raw key bytes,
 * then processBlock on blockSize bytes at a time.
 */
package iaik.security.cipher;

import java.security.InvalidKeyException;

/**
 * A raw cipher that transforms single blocks.
 */
abstract class RawCipher {

  final int blockSize;

  RawCipher(int blockSize) {
    this.blockSize = blockSize;
  }

  abstract void init(boolean encrypt, byte[] key) throws InvalidKeyException;

  abstract void processBlock(byte[] in, int inOff, byte[] out, int outOff);

}
