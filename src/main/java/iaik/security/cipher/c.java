package iaik.security.cipher;

import java.security.InvalidKeyException;

/**
 * A raw cipher that transforms single blocks.
 */
abstract class c {

  final int blockSize;

  c(int blockSize) {
    this.blockSize = blockSize;
  }

  abstract void init(boolean encrypt, byte[] key) throws InvalidKeyException;

  abstract void processBlock(byte[] in, int inOff, byte[] out, int outOff);

}
