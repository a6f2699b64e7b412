package com.qualara.security.nativestore.internal;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * Conversion utilities for the passwords
 */
public class Password implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Created on first use and shared by every call.
     */
    private static MessageDigest s_digest = null;
	
    /**
     * Encrypt the password and return it as an upper case hex string value.
     * @param password if this password is null, this operation returns null
     * @return encrypted password in string form
     * @throws com.qualara.security.core.SecurityException general failures
     */
    public static String encrypt(String password) throws com.qualara.security.core.SecurityException {
        // A null password passes straight through, so callers can forward an absent password
        // without checking it.
        if (password == null) {
            return null;
        }
		
        if (s_digest == null) {
            try {
                s_digest = MessageDigest.getInstance ("SHA");
            } catch (NoSuchAlgorithmException ex) {
                throw new com.qualara.security.core.SecurityException (5, ex);
            }
        }

        byte[] encrypted;
	
        // the shared digest is not thread-safe, so serialize access to it
        synchronized (MessageDigest.class) {
            // digest() resets the instance after returning the hash, so the shared digest is ready
            // for the next call.
            encrypted = s_digest.digest (password.getBytes());
        }

        char[] chars = Hex.encodeHex(encrypted);
        String string = new String (chars);
        // Hex produces lower case with two characters per byte, so a 20-byte digest becomes 40
        // upper case characters.
        return string.toUpperCase();
    }
}
