/*
 * Keeps one lazily created SecureRandom that the client shares.
 */
package com.qualara.statistics.datafile.openaccess.security;

import java.security.SecureRandom;

/**
 * Set-up of the cryptography the client uses.
 */
public final class SLCrypto
  {
  private static SecureRandom random;

  private SLCrypto()
    {}

  public static synchronized void init()
    {
    if (random == null)
      {
      random = new SecureRandom();
      }
    }

  public static synchronized SecureRandom getRandom()
    {
    // Calling init here means getRandom never returns null, even if init was not called first.
    init();
    return random;
    }
  }
