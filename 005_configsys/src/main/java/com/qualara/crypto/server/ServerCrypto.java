package com.qualara.crypto.server;

import com.qualara.util.crypto.SwordFish;

/**
 * Encryption of the passwords the server keeps: the same form and key as the installer's
 * SwordFish, so values written at install time are read here.
 */
public class ServerCrypto
{
    public static String encrypt(String plain)
    {
        return SwordFish.encrypt(plain);
    }

    /** Encrypted text ("[...]") is decrypted; plain text is returned as it is. */
    public static String decrypt(String text)
    {
        return SwordFish.decrypt(text);
    }

    /** Encrypts the value again with the current key. */
    public static String update(String text)
    {
        // Because decrypt returns plain text unchanged, update accepts plain or encrypted input
        // and returns it encrypted.
        return encrypt(decrypt(text));
    }
}
