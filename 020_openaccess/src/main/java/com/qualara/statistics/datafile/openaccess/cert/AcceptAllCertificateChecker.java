/*
 * Logs a server certificate chain to standard output and accepts it. A null chain is reported and
 * accepted. Otherwise each entry is parsed as X.509 and printed with its position and either its
 * subject name or the parse error text. The only rejection happens when no X.509 certificate
 * factory can be obtained.
 */
package com.qualara.statistics.datafile.openaccess.cert;

import com.qualara.statistics.datafile.openaccess.net.NetMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Implementation of {@link CertificateCheckerInterface} that prints some information
 * about the certificate to System.out and accepts it.
 */
public class AcceptAllCertificateChecker implements CertificateCheckerInterface {

    /**
     * Constructor
     */
    public AcceptAllCertificateChecker() {
        // do nothing
    }

    /* (non-Javadoc)
     * @see com.qualara.statistics.datafile.openaccess.cert.CertificateCheckerInterface#checkCertificate(byte[][])
     */
    public void checkCertificate(byte[][] chain) throws SecurityException {
        if (chain != null) {
            // The acceptance message is printed before any entry is parsed, so it appears even
            // when every entry below fails to parse.
            System.out.println(NetMessage.Message.getMessage("ssl.certaccepted"));
        } else {
            System.out.println(NetMessage.Message.getMessage("ssl.nocert"));
            return;
        }
        CertificateFactory certFactory = null;
        try {
            certFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException ce) {
            // This is the only way this checker rejects a chain, and it throws before any entry is
            // listed.
            throw new SecurityException(NetMessage.Message.getMessage("ssl.err.parsecert", ce.toString()));
        }
        for (int i = 0; i < chain.length; i++) {
            String certName = null;
            try {
                InputStream inputStream = new ByteArrayInputStream(chain[i]);
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(inputStream);
                inputStream.close();
                certName = cert.getSubjectDN().getName();
            } catch (Exception e) {
                // A bad entry does not stop the loop; its exception text stands in for the subject
                // name, and positions count from 1, so chain[1] prints as "    2: ...".
                certName = e.toString();
            }
            System.out.println("    " + (i + 1) + ": " + certName);
        }
    }
}
