/*
 * Wraps a two-byte secret as a key. The constructor copies the first two array bytes and folds
 * them into an unsigned integer from 0 to 65535, and equals, hashCode and getKey all use that
 * integer.
 */
package com.qualara.statistics.datafile.openaccess.security;

import javax.crypto.SecretKey;

/**
 *  Byte-swapping algorithm key.
 *  key is the two key bytes.
 *  keyObject is the key as an integer.
 */
public class ByteSwapKey implements SecretKey
  {
  private Integer keyObject;
  private byte[] key;

  public boolean equals(Object key)
    {
    if (key instanceof ByteSwapKey)
      {
      return this.keyObject.equals(((ByteSwapKey) key).keyObject);
      }
    return this.keyObject.equals(key);
    }

  public int hashCode()
    {
    return this.keyObject.hashCode();
    }

  public ByteSwapKey(final byte[] key)
    {
    final int firstByte = (key[0] >= 0) ? (int)key[0] : key[0] + 256;
    final int secondByte = (key[1] >= 0) ? (int)key[1] : key[1] + 256;
    // The first byte is low and the second high: bytes {0x34, 0x12} give (0x12 << 8) + 0x34 =
    // 4660, and a negative byte such as -1 counts as 255.
    this.keyObject = new Integer((secondByte << 8) + firstByte);
    this.key = new byte[2];
    this.key[0] = key[0];
    this.key[1] = key[1];
    }

  public String getAlgorithm()
    {
    return Message.Gen.getMessage(Message.BYTESWAP_CIPHER_NAME);
    }

  public String getFormat()
    {
    return null;
    }

  public byte[] getEncoded()
    {
    return this.key;
    }

  int getKey()
    {
    return this.keyObject.intValue();
    }
  }
