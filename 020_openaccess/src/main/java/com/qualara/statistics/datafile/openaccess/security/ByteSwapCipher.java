package com.qualara.statistics.datafile.openaccess.security;

import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

/**
 *  Class for encrypting.  The key is a byte array where the length
 *  is two.  This key corresponds to a positive integer between
 *  zero and 65535.  This integer seeds the generator that builds
 *  the byte mapping table.
 *  getOutputSize(int) returns inputLength
 *  doFinal(byte[], int, int) encrypts the input and returns a byte array of same length
 *  doFinal(byte[], int, int, byte[], int) reports the same length as doFinal(byte[], int, int).
 */
public class ByteSwapCipher
  {
  private static final int LCG_MULTIPLIER = 205;
  private static final int LCG_INCREMENT = 29573;
  private static final int LCG_MODULUS = 139968;
  private boolean isEncryption;
  /** Array to use to encrypt or decrypt byte value. */
  private int[] mappingTable = new int[256];
  private boolean isInitialized;

  /**
   * Makes a Cipher where a Cipher.ENCRYPT_MODE applies
   * this Cipher.  In contrast, a Cipher.DECRYPT_MODE undoes
   * this Cipher.
   */
  public ByteSwapCipher(final int mode, final Key key) throws InvalidKeyException
    {
    switch (mode)
      {
      case Cipher.ENCRYPT_MODE:
        isEncryption = true;
        break;
      case Cipher.DECRYPT_MODE:
        isEncryption = false;
        break;
      default:
        throw new IllegalArgumentException(Message.Gen.getException(Message.ERR_BYTE_SWAP_MODE));
      }
    if (!(key instanceof ByteSwapKey))
      {
      throw new InvalidKeyException(Message.Gen.getException(Message.ERR_BYTE_SWAP_KEY));
      }

    // isEncryption must be set before this call, because generateMappingTable chooses between the
    // forward and the inverse table from it.
    this.generateMappingTable(((ByteSwapKey) key).getKey());
    this.isInitialized = true;
    }

  public int getOutputSize(final int inputLength)
    {
    return inputLength;
    }

  public byte[] doFinal(final byte[] input, final int inputOffset, final int inputLength)
    {
    if (inputLength < 0)
      {
      throw new IllegalArgumentException(Message.Gen.getException(Message.ERR_BYTE_SWAP_INPUT));
      }
    // A zero length gives an empty array.
    byte[] output = new byte[inputLength];
    try
      {
      this.doFinal(input, inputOffset, inputLength, output, 0);
      }
    catch (javax.crypto.ShortBufferException bufferException)
      {
      /* Will not occur since the output array has the input length.
       */
      }
    return output;
    }


  public int doFinal(final byte[] input,
                     final int inputOffset,
                     final int inputLength,
                     final byte[] output,
                     final int outputOffset)
          throws ShortBufferException
    {
    if (!this.isInitialized)
      {
      throw new IllegalStateException(Message.Gen.getException(Message.ERR_BYTE_SWAP_INIT));
      }
    if (input == null || inputOffset < 0 || inputLength < 0)
      {
      throw new IllegalArgumentException(Message.Gen.getException(Message.ERR_BYTE_SWAP_INPUT));
      }
    if (output == null ||
            outputOffset < 0  ||(outputOffset + inputLength) > output.length)
      {
      throw new IllegalArgumentException(Message.Gen.getException(Message.ERR_BYTE_SWAP_OUTPUT));
      }
    final int end = inputLength + inputOffset;
    int outIndex = outputOffset;
    // Each byte is read before its output slot is written, so input and output may be the same
    // array at the same offset.
    for (int i = inputOffset; i < end; i++, outIndex++)
      {
      // Maps a signed byte to a table index from 0 to 255, so the byte -1 reads mappingTable[255].
      final int index = (input[i] >= 0) ? (int)input[i] : input[i] + 256;
      output[outIndex] = (byte)(this.mappingTable[index]);
      }
    return inputLength;
    }

  private void generateMappingTable(final int key)
    {
    final int[] permutation = new int[256];
    final int[] randoms = new int[256];
    int state = key;
    /* Initialize an array of pseudo-random numbers seeded by the key.
     */
    for (int i = 0; i <= 255; i++)
      {
      // The state always stays below 139968. 205 * 139967 + 29573 is about 28.7 million, so the
      // product never overflows an int. With key 0 the first state is 29573.
      state = (LCG_MULTIPLIER * state + LCG_INCREMENT) % LCG_MODULUS;
      randoms[i] = state;
      /* Mark up permutation array with index to keep track of where
      items were swapped.
      */
      permutation[i] = i;
      }
    // Every step swaps two entries, so permutation stays a rearrangement of 0..255; decryption
    // depends on this. When j equals i the swap does nothing. Example: 29573 % 256 = 133, so with
    // key 0 entry 0 is swapped with entry 133.
    for (int i = 0; i <= 255; i++)
      {
      final int j = randoms[i] % 256;
      final int temp = permutation[i];
      permutation[i] = permutation[j];
      permutation[j] = temp;
      }
    /* Check whether we are encrypting.
     */
    if (this.isEncryption)
      {
      System.arraycopy(permutation, 0, this.mappingTable, 0, 256);
      }
    else
      {
      /* The array 'permutation' contains at index i the value j.
       * To decrypt, build the inverse mapping from j back to i.
       */
      for (int i = 0; i <= 255; i++)
        {
        // Every slot is written exactly once because permutation holds each value 0..255 once.
        // Decrypting therefore undoes encrypting with the same key.
        this.mappingTable[permutation[i]] = i;
        }
      }
    }
  }
