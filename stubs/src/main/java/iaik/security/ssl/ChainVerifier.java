package iaik.security.ssl;

import java.security.cert.X509Certificate;

/**
 * Stand-in for the IAIK SSL library's chain verifier (that library is not served): decides whether
 * the certificate chain the server sends is accepted. {@link SSLClientContext} asks it from the JDK's
 * JSSE trust manager.
 */
public abstract class ChainVerifier {

    /** @return true if the chain (server certificate first) is accepted */
    public abstract boolean verifyChain(X509Certificate[] chain, SSLTransport transport);
}
