package iaik.security.ssl;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * Stand-in for the IAIK SSL library's client context (that library is not served): holds the client's
 * settings and builds from them a context of the JDK's JSSE, which does the SSL work. Protocol
 * versions are the numbers of the wire format: 2 = SSL 2.0 (sent as the JSSE "SSLv2Hello"), 768 = SSL 3.0,
 * 769 = TLS 1.0; JSSE refuses those its security policy has disabled.
 */
public class SSLClientContext {

    private ChainVerifier chainVerifier;
    private CipherSuite[] suites = new CipherSuite[0];
    private SecureRandom random;
    private int minVersion = 768;
    private int maxVersion = 769;

    public void setChainVerifier(ChainVerifier verifier) {
        chainVerifier = verifier;
    }

    public void setEnabledCipherSuites(CipherSuite[] suites) {
        this.suites = suites;
    }

    public void setRandomGenerator(SecureRandom random) {
        this.random = random;
    }

    public void setAllowedProtocolVersions(int min, int max) {
        minVersion = min;
        maxVersion = max;
    }

    /** The JSSE context whose trust manager asks the chain verifier about the server's chain. */
    SSLContext createContext(final SSLTransport transport) throws GeneralSecurityException {
        TrustManager verifying = new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("client certificates are not checked by a client");
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (chainVerifier == null || !chainVerifier.verifyChain(chain, transport)) {
                    throw new CertificateException("server certificate chain not accepted");
                }
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[] { verifying }, random);
        return context;
    }

    /** The JSSE names of the allowed protocol versions. */
    String[] getProtocols() {
        List<String> names = new ArrayList<String>();
        int[] numbers = { 2, 768, 769 };
        String[] jsse = { "SSLv2Hello", "SSLv3", "TLSv1" };
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i] >= minVersion && numbers[i] <= maxVersion) {
                names.add(jsse[i]);
            }
        }
        return names.toArray(new String[0]);
    }

    /** The names of the enabled suites that JSSE supports. */
    String[] getSuiteNames(String[] supported) {
        List<String> known = Arrays.asList(supported);
        List<String> names = new ArrayList<String>();
        for (CipherSuite suite : suites) {
            if (known.contains(suite.getName())) {
                names.add(suite.getName());
            }
        }
        return names.toArray(new String[0]);
    }
}
