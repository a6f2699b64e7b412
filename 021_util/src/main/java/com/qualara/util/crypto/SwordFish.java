package com.qualara.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts passwords that are kept in setting files and tables. The encrypted form is
 * "[base64]" (AES of the UTF-8 text, random IV first); text without the brackets is plain and
 * passes decrypt unchanged. The key is made from the pass phrase in the system property
 * com.qualara.crypto.key, the same for the installer and the server.
 */
public class SwordFish
{
    public static final String KEY_PROPERTY = "com.qualara.crypto.key";
    private static final String DEFAULT_PASS_PHRASE = "qualara";

    public static String encrypt(String plain)
    {
        // Uses the built-in phrase when the property is unset. Installer and server must resolve
        // to the same phrase, or decrypt fails.
        return encrypt(plain, System.getProperty(KEY_PROPERTY, DEFAULT_PASS_PHRASE));
    }

    public static String decrypt(String text)
    {
        return decrypt(text, System.getProperty(KEY_PROPERTY, DEFAULT_PASS_PHRASE));
    }

    public static boolean isEncrypted(String text)
    {
        // Any bracketed text counts as encrypted. A plain value such as "[x]" is therefore not
        // passed through decrypt unchanged.
        return text != null && text.length() > 1 && text.startsWith("[") && text.endsWith("]");
    }

    public static String encrypt(String plain, String passPhrase)
    {
        // Null stays null and is never wrapped in brackets.
        if (plain == null)
            return null;
        try {
            byte[] iv = new byte[16];
            // A fresh random IV per call, so the same text encrypts differently each time.
            // Encrypted strings cannot be compared to test equality.
            new SecureRandom().nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, passPhrase, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then cipher text. For 5 UTF-8 bytes, padding gives 16 bytes of body and
            // 32 bytes in all. Base64 makes that 44 characters, or 46 with brackets.
            byte[] all = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, all, iv.length, body.length);
            return "[" + Base64.getEncoder().encodeToString(all) + "]";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String text, String passPhrase)
    {
        // Unbracketed text, null included, is returned as is.
        if (!isEncrypted(text))
            return text;
        try {
            byte[] all = Base64.getDecoder().decode(text.substring(1, text.length() - 1));
            // The first 16 bytes are the IV. Fewer decoded bytes than that make Cipher reject the
            // offset with IllegalArgumentException, which is wrapped below.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, passPhrase, Arrays.copyOf(all, 16)).doFinal(all, 16, all.length - 16);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            // Bad base64, a wrong phrase (usually a padding failure) or a short body all end here.
            throw new IllegalStateException("Cannot decrypt", e);
        }
    }

    private static Cipher cipher(int mode, String passPhrase, byte[] iv) throws GeneralSecurityException
    {
        // SHA-256 always gives 32 bytes, so any phrase length yields an AES-256 key. Both
        // directions must derive the key the same way.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher;
    }
}
