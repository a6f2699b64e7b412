package com.qualara.crypto;

import com.qualara.util.crypto.SwordFish;

/**
 * Encryption of passwords written into save sets, which may be restored on another server:
 * the key is the pass phrase in the system property com.qualara.crypto.client.key, not the
 * server's own.
 */
public class ClientCrypto
{
    /**
     * Read on every call, so a change to the system property applies from the next encrypt or
     * decrypt on.
     */
    private static String passPhrase()
    {
        return System.getProperty("com.qualara.crypto.client.key", "qualara-client");
    }

    public static String encrypt(String plain)
    {
        return SwordFish.encrypt(plain, passPhrase());
    }

    public static String decrypt(String text)
    {
        return SwordFish.decrypt(text, passPhrase());
    }
}
