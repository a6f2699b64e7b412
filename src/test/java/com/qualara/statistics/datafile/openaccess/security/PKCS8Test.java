/*
 * Round-trips the encoded bytes of a freshly generated RSA private key through PKCS8.cryptStream.
 * Encrypting must change the bytes, decrypting with the same password must restore them exactly,
 * and a wrong password must fail with the PKCS8 error code. The crypt helper feeds a byte array
 * through the stream API and collects the output.
 */
package com.qualara.statistics.datafile.openaccess.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.qualara.statistics.datafile.openaccess.SLException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.util.Arrays;

import org.junit.Test;

public class PKCS8Test {

    private static byte[] crypt(byte[] in, String password, boolean decrypt) throws SLException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PKCS8.cryptStream(new ByteArrayInputStream(in), out, password, decrypt);
        return out.toByteArray();
    }

    @Test
    public void encryptedPrivateKeyIsReadBack() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // Only the key's encoded bytes are used, as plain input for the stream.
        PrivateKey key = generator.generateKeyPair().getPrivate();

        byte[] encrypted = crypt(key.getEncoded(), "s3cret", false);
        assertFalse(Arrays.equals(key.getEncoded(), encrypted));
        assertArrayEquals(key.getEncoded(), crypt(encrypted, "s3cret", true));

        try {
            // A wrong password must raise an error rather than return different bytes.
            crypt(encrypted, "wrong", true);
            fail("decrypted with a wrong password");
        } catch (SLException e) {
            assertEquals(Message.ERR_PKCS8, e.getErrorCode());
        }
    }
}
