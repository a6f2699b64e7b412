package iaik.pkcs.pkcs8;

import iaik.asn1.ASN1Object;
import iaik.asn1.structures.AlgorithmID;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Stand-in for the IAIK PKCS#8 library's encrypted private key info (that library is not served):
 * password based encryption of a PKCS#8 private key, done by the JDK's JCE.
 */
public class EncryptedPrivateKeyInfo {

    private static final int ITERATIONS = 2048;

    private PrivateKey privateKey;
    private javax.crypto.EncryptedPrivateKeyInfo encrypted;

    /** Reads a DER encoded encrypted private key info. */
    public EncryptedPrivateKeyInfo(InputStream in) throws IOException {
        encrypted = new javax.crypto.EncryptedPrivateKeyInfo(in.readAllBytes());
    }

    /** Wraps a private key to be encrypted. */
    public EncryptedPrivateKeyInfo(PrivateKey key) {
        privateKey = key;
    }

    public PrivateKey decrypt(String password) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(encrypted.getAlgName());
        cipher.init(Cipher.DECRYPT_MODE, secretKey(encrypted.getAlgName(), password), encrypted.getAlgParameters());
        return PrivateKeyInfo.getPrivateKey(new ASN1Object(encrypted.getKeySpec(cipher).getEncoded()));
    }

    public void encrypt(String password, AlgorithmID algorithm, SecureRandom random) throws GeneralSecurityException {
        byte[] salt = new byte[8];
        (random != null ? random : new SecureRandom()).nextBytes(salt);
        Cipher cipher = Cipher.getInstance(algorithm.getJceName());
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(algorithm.getJceName(), password), new PBEParameterSpec(salt, ITERATIONS));
        encrypted = new javax.crypto.EncryptedPrivateKeyInfo(cipher.getParameters(), cipher.doFinal(privateKey.getEncoded()));
    }

    public byte[] getEncoded() throws IOException {
        return encrypted.getEncoded();
    }

    private static SecretKey secretKey(String algorithm, String password) throws GeneralSecurityException {
        return SecretKeyFactory.getInstance(algorithm).generateSecret(new PBEKeySpec(password.toCharArray()));
    }
}
