package com.qualara.statistics.datafile.openaccess.cert;

/**
 * Checks the certificate chain the server sends.
 */
public interface CertificateCheckerInterface
  {
  /**
   * @param chain the DER encoded certificates, the server's first; null if the server sent none
   * @throws SecurityException if the chain is not accepted
   */
  void checkCertificate(byte[][] chain) throws SecurityException;
  }
