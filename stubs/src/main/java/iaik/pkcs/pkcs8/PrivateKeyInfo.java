package iaik.pkcs.pkcs8;

import iaik.asn1.ASN1Object;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Stand-in for the IAIK PKCS#8 library's private key info (that library is not served): the JDK's key
 * factories decode the PKCS#8 structure.
 */
public final class PrivateKeyInfo {

    private static final String[] ALGORITHMS = { "RSA", "EC", "DSA", "DH" };

    private PrivateKeyInfo() {
    }

    public static PrivateKey getPrivateKey(ASN1Object obj) throws InvalidKeyException {
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(obj.getEncoded());
        for (String algorithm : ALGORITHMS) {
            try {
                return KeyFactory.getInstance(algorithm).generatePrivate(spec);
            } catch (GeneralSecurityException e) {
                // not a key of this algorithm
            }
        }
        throw new InvalidKeyException("no PKCS#8 private key of a known algorithm");
    }
}
