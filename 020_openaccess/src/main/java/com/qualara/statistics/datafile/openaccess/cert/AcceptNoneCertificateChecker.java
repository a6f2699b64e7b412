package com.qualara.statistics.datafile.openaccess.cert;

import com.qualara.statistics.datafile.openaccess.net.NetMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * Implementation of {@link CertificateCheckerInterface} that always rejects the certificate.
 * This is used as a default if no other checker is specified in the connection properties.
 */
public class AcceptNoneCertificateChecker implements CertificateCheckerInterface {

    /**
     * Constructor
     */
    public AcceptNoneCertificateChecker() {
        // do nothing
    }

    /* (non-Javadoc)
     * @see com.qualara.statistics.datafile.openaccess.cert.CertificateCheckerInterface#checkCertificate(byte[][])
     */
    public void checkCertificate(byte[][] chain) throws SecurityException {
        String certName = null;
        if (chain != null) {
            try {
                // Only the certificate at index 0 is decoded. An empty array throws here, and the
                // catch below turns that exception's text into the reported name.
                byte[] certBuf = chain[0];
                InputStream inputStream = new ByteArrayInputStream(certBuf);
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                X509Certificate cert = (X509Certificate) certFactory.generateCertificate(inputStream);
                inputStream.close();
                certName = cert.getSubjectDN().getName();
            } catch (Exception e) {
                certName = e.toString();
            }
        } else {
            certName = NetMessage.Message.getMessage("ssl.nocert");
        }
        // Every path reaches this throw, so this checker never returns normally; the message names
        // only the first certificate's subject or the parse error.
        throw new SecurityException(NetMessage.Message.getMessage("ssl.certrejected", certName));
    }
}
