/*
 * Opens an SSL client connection through the IAIK library and exposes it as an EndPoint whose
 * streams, addresses, timeout and close all delegate to a single SSLSocket. The host/port
 * constructors build an SSLClientContext from connection properties (certificate checker class,
 * cipher suite list, protocol version range), then connect, set TCP no-delay, optionally attach a
 * debug stream and finish the handshake before returning. During verification the library calls
 * the inner Checker, which encodes the received chain to bytes and hands it to a
 * CertificateCheckerInterface. A SecurityException from that checker turns into a rejected chain.
 * Connection and setup failures are reported as NetworkException values built by NetMessage.
 */
package com.qualara.statistics.datafile.openaccess.net.ssl;

import com.qualara.statistics.datafile.openaccess.cert.AcceptNoneCertificateChecker;
import com.qualara.statistics.datafile.openaccess.cert.CertificateCheckerInterface;
import com.qualara.statistics.datafile.openaccess.net.EndPoint;
import com.qualara.statistics.datafile.openaccess.net.NetMessage;
import com.qualara.statistics.datafile.openaccess.net.NetworkException;
import com.qualara.statistics.datafile.openaccess.security.SLCrypto;

import iaik.security.ssl.ChainVerifier;
import iaik.security.ssl.CipherSuite;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLSocket;
import iaik.security.ssl.SSLTransport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implementation of {@link EndPoint} using IAIK's SSL library.
 * The constructors perform the SSL handshake.
 */
public class IAIKSSLEndPoint implements EndPoint {

    /**
     * This is the one connection that every EndPoint method delegates to; the accessors below
     * return null or 0 instead of throwing when it is null.
     */
    private SSLSocket socket;
    /**
     * Only the host/port constructor fills this; an endpoint that wraps an existing socket leaves
     * it null.
     */
    private SSLClientContext clientContext;

    // ========================================================================================
    // Inner classes
    
    /**
     * Implementation of {@link iaik.security.ssl.ChainVerifier} using a 
     * {@link com.qualara.statistics.datafile.openaccess.cert.CertificateCheckerInterface} for
     * certificate verification
     */
    public class Checker extends ChainVerifier {

        /**
         * After the constructor finishes, this holds either the default rejecting checker or an
         * instance of the named class.
         */
        private CertificateCheckerInterface certChecker = null;

        /**
         * Constructor
         * 
         * @param className The name of the class implementing the
         *                  {@link com.qualara.statistics.datafile.openaccess.cert.CertificateCheckerInterface}
         *                  interface
         * @throws NetworkException  If we can't instantiate a class of the given type
         */
        public Checker(String className) throws NetworkException {
            super();
            // With no certificatecheck property the default AcceptNoneCertificateChecker is used,
            // which throws for every chain, so checkServerCertificate returns false whatever the
            // server sends.
            if (className == null) {
                certChecker = new AcceptNoneCertificateChecker();
            } else {
                try {
                    // The named class must be loadable, have an accessible no-argument constructor
                    // and implement CertificateCheckerInterface. Loading and instantiation
                    // problems are mapped below, but a class of the wrong type fails the cast with
                    // an unchecked ClassCastException.
                    Class checkerClass = Class.forName(className);
                    certChecker = (CertificateCheckerInterface) checkerClass.newInstance();
                } catch (ClassNotFoundException cnfe) {
                    // All three reflection failures share one code and carry only the original
                    // exception's message.
                    throw NetMessage.Message.getSSLNetworkException(cnfe.getMessage(), 7934);
                } catch (InstantiationException ie) {
                    throw NetMessage.Message.getSSLNetworkException(ie.getMessage(), 7934);
                } catch (IllegalAccessException iae) {
                    throw NetMessage.Message.getSSLNetworkException(iae.getMessage(), 7934);
                }
            }
        }

        /* (non-Javadoc)
         * @see iaik.security.ssl.ChainVerifierBase#verifyChain(java.security.cert.X509Certificate[], iaik.security.ssl.SSLTransport) */
        @Override
        public boolean verifyChain(X509Certificate[] chain, SSLTransport trans) {
            // The transport argument is ignored; the result depends only on whether the configured
            // checker accepts the encoded chain.
            return checkServerCertificate(chain, certChecker);
        }

        /**
         * Gets the {@link com.qualara.statistics.datafile.openaccess.cert.CertificateCheckerInterface}
         * implementation provided in the constructor
         * 
         * @return The {@link com.qualara.statistics.datafile.openaccess.cert.CertificateCheckerInterface}
         *         implementation provided in the constructor
         */
        public CertificateCheckerInterface getCertificateChecker() {
            return certChecker;
        }

    } // end Checker inner class


    // ========================================================================================
    // Constructors
    
    /**
     * Constructor.
     * <p>
     * The connection properties array can contain these values:
     * <pre>
     *     Property Name       Values
     *     =============       ======
     *     ssldebug            true (/false)
     *     ciphersuites        a comma-separated list of cipher suite names
     *     certificatecheck    name of class implementing com.qualara.statistics.datafile.openaccess.cert.CertificateCheckerInterface (null)
     *     sslversions         a comma-separated list of ssl2, ssl3 and tls1
     * </pre>
     * 
     * @param host server host name
     * @param port server port
     * @param props properties array
     * @throws NetworkException Server not running or other network error
     */
    public IAIKSSLEndPoint(String host, int port, Properties props) throws NetworkException {
        // init iaik library
        SLCrypto.init();

        // Set client context
        clientContext = new SSLClientContext();
        // get certificate check class from properties
        clientContext.setChainVerifier(
                new Checker(props.getProperty("certificatecheck")));
        // There is no default suite list: a null or empty ciphersuites value makes MakeSuiteList
        // throw before any connection is attempted, and the checker has already been installed on
        // the context at that point.
        String suites = props.getProperty("ciphersuites");
        CipherSuite[] suite = MakeSuiteList(suites);
        clientContext.setEnabledCipherSuites(suite);
        // The random generator comes from SLCrypto, which was initialised at the start of this
        // constructor.
        clientContext.setRandomGenerator(SLCrypto.getRandom());
        // versions[0] is the lowest and versions[1] the highest allowed protocol number; without
        // an sslversions property the range is 768 to 769.
        int[] versions = MakeVersionsList(props.getProperty("sslversions"));
        clientContext.setAllowedProtocolVersions(versions[0], versions[1]);

        // connect to server
        try {
            // Creating the socket connects to the server. The catch order matters because
            // UnknownHostException, ConnectException and NoRouteToHostException are all
            // IOException subclasses and would otherwise land in the generic branch with its
            // single code.
            socket = new SSLSocket(host, port, clientContext);
        } catch (java.net.UnknownHostException uhe) {
            throw NetMessage.Message.getSSLNetworkException(uhe.toString(), 7622);
        } catch (java.net.ConnectException ce) {
            throw NetMessage.Message.getSSLNetworkException(ce.toString(), 7627);
        } catch (java.net.NoRouteToHostException nrte) {
            throw NetMessage.Message.getSSLNetworkException(nrte.toString(), 7628);
        } catch (IOException ioe) {
            throw NetMessage.Message.getSSLNetworkException(ioe.toString(), 7925);
        }

        // set 'no delay', so small packages are being send immediately
        try {
            socket.setTcpNoDelay(true);
        } catch (java.net.SocketException se) {
            // The socket is closed before rethrowing so a failed setup does not leave the
            // connection open, and close errors are dropped so the caller sees the original cause.
            NetworkException ne = NetMessage.Message.getSSLNetworkException(se.toString(), 7631);
            try {
                socket.close();
            } catch (java.lang.Exception e) { // errors ignored
            }
            throw ne;
        }

        // set debug stream to System.out
        String dbstring = props.getProperty("ssldebug");
        // Accepts "true" in any letter case or exactly "1"; any other value, including a missing
        // property, leaves debugging off. The stream is attached before the handshake starts.
        if ("true".equalsIgnoreCase(dbstring) || "1".equals(dbstring)) {
            setDebugStream(System.out);
        }

        try {
            // The handshake runs inside the constructor, so the chain verifier has been consulted
            // before the object is returned. Any IOException here closes the socket and is
            // reported with one code.
            socket.startHandshake();
        } catch (IOException ioe) {
            NetworkException ne = NetMessage.Message.getSSLNetworkException(ioe.getMessage(), 7955);
            try {
                socket.close();
            } catch (java.lang.Exception e) { // errors ignored
            }
            throw ne;
        }
    }

    /**
     * Constructor.
     * 
     * @param host server InetAddress object
     * @param port server port
     * @param props properties array
     * 
     * @throws NetworkException Server not running or other network error
     */
    public IAIKSSLEndPoint(InetAddress host, int port, Properties props)
                throws NetworkException {
        // The numeric address string is passed on, so the server is reached by IP and all setup
        // happens in the string constructor.
        this(host.getHostAddress(), port, props);
    }
    
    /**
     * Constructor. Starts the handshake on the given socket.
     * 
     * @param sock  Socket connecting client to server
     * @throws NetworkException If the handshake fails
     */
    public IAIKSSLEndPoint(SSLSocket sock) throws NetworkException {
        // This wraps a socket created elsewhere. No properties are read, and no Checker, cipher
        // suites, versions or TCP options are set, so the caller's socket configuration decides
        // verification.
        socket = sock;
        // do the handshake
        try {
            socket.startHandshake();
        } catch (IOException ioe) {
            // Unlike the host/port constructor, a failed handshake does not close the socket here;
            // closing it is left to the caller.
            throw NetMessage.Message.getSSLNetworkException(ioe.getMessage(), 7955);
        }
    }


    // ========================================================================================
    // EndPoint implementation
    
    /* (non-Javadoc)
     * @see com.qualara.statistics.datafile.openaccess.net.EndPoint#getInputStream()
     */
    public InputStream getInputStream() throws NetworkException {
        try {
            // A null socket and an I/O failure map to the same code, so the exception code alone
            // does not tell them apart; getOutputStream below follows the same rule.
            return socket.getInputStream();
        } catch (NullPointerException npe) {
            throw NetMessage.Message.getSSLNetworkException(7921);
        } catch (IOException ioe) {
            throw NetMessage.Message.getSSLNetworkException(7921);
        }
    }

    /* (non-Javadoc)
     * @see com.qualara.statistics.datafile.openaccess.net.EndPoint#getOutputStream()
     */
    public OutputStream getOutputStream() throws NetworkException {
        try {
            return socket.getOutputStream();
        } catch (NullPointerException npe) {
            throw NetMessage.Message.getSSLNetworkException(7921);
        } catch (IOException ioe) {
            throw NetMessage.Message.getSSLNetworkException(7921);
        }
    }
    
    /* (non-Javadoc)
     * @see com.qualara.statistics.datafile.openaccess.net.EndPoint#getInetAddress()
     */
    public InetAddress getInetAddress() {
        InetAddress addr = null;
        try {
            // Returns null instead of throwing when there is no socket; getLocalAddress below
            // behaves the same way.
            addr = socket.getInetAddress();
        } catch (NullPointerException npe) {
        }
        return addr;
    }
    
    /* (non-Javadoc)
     * @see com.qualara.statistics.datafile.openaccess.net.EndPoint#getPort()
     */
    public int getPort() {
        int port = 0;
        try {
            // 0 stands for "no socket" here, as it does in getLocalPort.
            port = socket.getPort();
        } catch (NullPointerException npe) {
        }
        return port;
    }
    
    /* (non-Javadoc)
     * @see com.qualara.statistics.datafile.openaccess.net.EndPoint#getLocalAddress()
     */
    public InetAddress getLocalAddress() {
        InetAddress addr = null;
        try {
            addr = socket.getLocalAddress();
        } catch (NullPointerException npe) {
        }
        return addr;
    }
    
    /* (non-Javadoc)
     * @see com.qualara.statistics.datafile.openaccess.net.EndPoint#getLocalPort()
     */
    public int getLocalPort() {
        int port = 0;
        try {
            port = socket.getLocalPort();
        } catch (NullPointerException npe) {
        }
        return port;
    }
    
    /* (non-Javadoc)
     * @see com.qualara.statistics.datafile.openaccess.net.EndPoint#setTimeout(int)
     */
    public void setTimeout(int timeout) throws NetworkException {
        try {
            // The multiplication is int arithmetic: 30 becomes 30000 ms, but inputs above 2147483
            // seconds overflow and wrap.
            socket.setSoTimeout(timeout * 1000); // timeout is given in seconds, socket wants msec
        } catch (java.net.SocketException se) {
            throw NetMessage.Message.getSSLNetworkException(se.toString(), 7632);
        }
    }
    
    /* (non-Javadoc)
     * @see com.qualara.statistics.datafile.openaccess.net.EndPoint#close()
     */
    public void close() throws NetworkException {
        try {
            // Only an I/O failure and a missing socket are translated, and the two carry different
            // codes.
            socket.close();
        } catch (IOException ioe) {
            throw NetMessage.Message.getSSLNetworkException(ioe.getMessage(), 7926);
        } catch (NullPointerException npe) {
            throw NetMessage.Message.getSSLNetworkException(npe.toString(), 7921);
        }
    }


    // ========================================================================================
    // Other
    
    /**
     * Sets the debug stream.
     * 
     * @param out Debug stream
     * @throws NetworkException Never
     */
    public void setDebugStream(OutputStream out) throws NetworkException {
        // Delegates straight to the IAIK socket without a null check. The host/port constructor
        // calls it before the handshake; the other constructors do not.
        socket.setDebugStream(out);
    }

    /**
     * Parses a string representing a list of SSL cipher suite names and creates an array of
     * corresponding {@link iaik.security.ssl.CipherSuite} objects.
     * 
     * @param list A list of SSL cipher suite names
     * @return The corresponding list of {@link iaik.security.ssl.CipherSuite} objects
     * @throws NetworkException  Empty list or unsupported or unrecognized cipher suite name
     */
    static CipherSuite[] MakeSuiteList(String list) throws NetworkException {
        // Null and the empty string are rejected with the same code used below when the string
        // yields no tokens.
        if (list == null || list.compareTo("") == 0) {
            throw NetMessage.Message.getSSLNetworkException(7931);
        }
        // Tokens are split on commas only and are not trimmed, so "A, B" yields " B" with a
        // leading space, which matches no name below and ends in the unrecognized-name error.
        StringTokenizer st = new StringTokenizer(list, ",");
        Vector<String> v = new Vector<String>();
        while (st.hasMoreElements()) {
            v.addElement((String) st.nextElement());
        }
        int sz = v.size();
        // StringTokenizer skips empty tokens, so a string made only of commas, such as ",,",
        // reaches this check with zero entries.
        if (sz == 0) {
            throw NetMessage.Message.getSSLNetworkException(7931);
        }
        // There is one slot per token, in the order given. Duplicates are kept, so "X,X" produces
        // the same suite twice.
        CipherSuite[] suite = new CipherSuite[v.size()];
        for (int i = 0; i < sz; i++) {
            String str = v.elementAt(i);
            // Names are compared case-insensitively, and each match fills the slot and moves on to
            // the next token. The first name that fails every test throws, discarding any suites
            // already matched.
            if ("SSL_DH_anon_WITH_3DES_EDE_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_anon_WITH_3DES_EDE_CBC_SHA;
                continue;
            }
            if ("SSL_DH_anon_WITH_DES_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_anon_WITH_DES_CBC_SHA;
                continue;
            }
            if ("SSL_DH_anon_WITH_RC4_128_MD5".equalsIgnoreCase(str)) {
                // The accepted name contains "128" but maps to a constant without it, so the
                // strings accepted here need not equal the constant names.
                suite[i] = CipherSuite.SSL_DH_anon_WITH_RC4_MD5;
                continue;
            }
            if ("SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA;
                continue;
            }
            if ("SSL_DHE_DSS_WITH_DES_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_DSS_WITH_DES_CBC_SHA;
                continue;
            }
            if ("SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA;
                continue;
            }
            if ("SSL_DHE_RSA_WITH_DES_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_RSA_WITH_DES_CBC_SHA;
                continue;
            }
            if ("SSL_RSA_WITH_3DES_EDE_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_WITH_3DES_EDE_CBC_SHA;
                continue;
            }
            if ("SSL_RSA_WITH_DES_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_WITH_DES_CBC_SHA;
                continue;
            }
            if ("SSL_RSA_WITH_RC4_128_MD5".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_WITH_RC4_128_MD5;
                continue;
            }
            if ("SSL_RSA_WITH_RC4_128_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_WITH_RC4_128_SHA;
                continue;
            }
            if ("SSL_DHE_DSS_WITH_RC4_128_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_DSS_WITH_RC4_128_SHA;
                continue;
            }
            if ("SSL_DH_anon_EXPORT_WITH_RC4_40_MD5".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_anon_EXPORT_WITH_RC4_40_MD5;
                continue;
            }
            if ("SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA;
                continue;
            }
            if ("SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA;
                continue;
            }
            if ("SSL_RSA_EXPORT_WITH_DES40_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_EXPORT_WITH_DES40_CBC_SHA;
                continue;
            }
            if ("SSL_RSA_EXPORT_WITH_RC4_40_MD5".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_EXPORT_WITH_RC4_40_MD5;
                continue;
            }
            if ("SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA;
                continue;
            }
            if ("SSL_DHE_DSS_EXPORT1024_WITH_DES_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_DSS_EXPORT1024_WITH_DES_CBC_SHA;
                continue;
            }
            if ("SSL_DHE_DSS_EXPORT1024_WITH_RC4_56_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_DSS_EXPORT1024_WITH_RC4_56_SHA;
                continue;
            }
            if ("SSL_RSA_EXPORT1024_WITH_DES_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_EXPORT1024_WITH_DES_CBC_SHA;
                continue;
            }
            if ("SSL_RSA_EXPORT1024_WITH_RC4_56_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_EXPORT1024_WITH_RC4_56_SHA;
                continue;
            }
            // Each AES suite is accepted under both a TLS_ and an SSL_ prefix. This TLS_ spelling
            // and the SSL_ spelling further down resolve to the same SSL_-named constant.
            if ("TLS_RSA_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("TLS_DH_DSS_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_DSS_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("TLS_DH_RSA_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_RSA_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("TLS_DHE_DSS_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_DSS_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("TLS_DHE_RSA_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_RSA_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("TLS_DH_anon_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_anon_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("TLS_RSA_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("TLS_DH_DSS_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_DSS_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("TLS_DH_RSA_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_RSA_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("TLS_DHE_DSS_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_DSS_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("TLS_DHE_RSA_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_RSA_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("TLS_DH_anon_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_anon_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("SSL_RSA_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("SSL_DH_DSS_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_DSS_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("SSL_DH_RSA_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_RSA_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("SSL_DHE_DSS_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_DSS_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("SSL_DHE_RSA_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_RSA_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("SSL_DH_anon_WITH_AES_128_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_anon_WITH_AES_128_CBC_SHA;
                continue;
            }
            if ("SSL_RSA_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_RSA_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("SSL_DH_DSS_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_DSS_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("SSL_DH_RSA_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_RSA_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("SSL_DHE_DSS_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_DSS_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("SSL_DHE_RSA_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DHE_RSA_WITH_AES_256_CBC_SHA;
                continue;
            }
            if ("SSL_DH_anon_WITH_AES_256_CBC_SHA".equalsIgnoreCase(str)) {
                suite[i] = CipherSuite.SSL_DH_anon_WITH_AES_256_CBC_SHA;
                continue;
            }
            // known but unsupported suites
            if ("SSL_NULL_WITH_NULL_NULL".equalsIgnoreCase(str)) {
                // The offending name is passed into the exception so the message can report which
                // entry was refused. Code 7929 here keeps refused but recognized names apart from
                // the 7930 used for names not recognized at all.
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_DH_DSS_WITH_DES_CBC_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_DH_RSA_WITH_DES_CBC_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_RSA_WITH_NULL_MD5".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_RSA_WITH_NULL_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_RSA_WITH_IDEA_CBC_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_FORTEZZA_DMS_WITH_NULL_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_FORTEZZA_DMS_WITH_FORTEZZA_CBC_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            if ("SSL_FORTEZZA_DMS_WITH_RC4_128_SHA".equalsIgnoreCase(str)) {
                throw NetMessage.Message.getSSLNetworkException(7929, str);
            }
            // This is reached only when no comparison matched, for example a misspelling or a name
            // with surrounding spaces.
            throw NetMessage.Message.getSSLNetworkException(7930, str);
        }
        // Every slot is filled at this point, because each iteration either assigns suite[i] or
        // throws.
        return suite;
    }

    /**
     * Parses a string representing lowest and high SSL protocol versions allowed
     * 
     * @param list A list of SSL protocol versions
     * @return The corresponding pair of version numbers
     * @throws NetworkException  Unrecognized protocol
     */
    static int[] MakeVersionsList(String list) throws NetworkException {
        // protocol version numbers: 2 = SSL 2.0, 768 = SSL 3.0, 769 = TLS 1.0
        int[] defaultVersions = { 768, 769 };
        // Only a missing property selects the default range. An empty string is tokenized, sets no
        // flag and ends in the exception at the bottom.
        if (list == null) {
            return defaultVersions;
        }
        boolean ssl2 = false;
        boolean ssl3 = false;
        boolean tls1 = false;
        // Order and repetition don't matter because each token only sets a flag, so "tls1,ssl3"
        // and "ssl3,tls1,ssl3" give the same result. Tokens are not trimmed, so "ssl3, tls1" fails
        // on " tls1".
        StringTokenizer st = new StringTokenizer(list, ",");
        while (st.hasMoreElements()) {
            String version = (String) st.nextElement();
            if (version.equalsIgnoreCase("ssl2")) {
                ssl2 = true;
            } else if (version.equalsIgnoreCase("ssl3")) {
                ssl3 = true;
            } else if (version.equalsIgnoreCase("tls1")) {
                tls1 = true;
            } else {
                throw NetMessage.Message.getSSLNetworkException(7921);
            }
        }
        // The flags map to a pair of lowest and highest versions. For example, "ssl3,tls1" gives
        // {768, 769}, "ssl2,ssl3" gives {2, 768} and "ssl2" alone gives {2, 2}.
        if ((ssl2) && (!ssl3) && (!tls1))
            return new int[] { 2, 2 };
        if ((ssl2) && (ssl3) && (!tls1))
            return new int[] { 2, 768 };
        if ((ssl2) && (ssl3) && (tls1))
            return new int[] { 2, 769 };
        if ((!ssl2) && (ssl3) && (!tls1))
            return new int[] { 768, 768 };
        if ((!ssl2) && (ssl3) && (tls1))
            return new int[] { 768, 769 };
        if ((!ssl2) && (!ssl3) && (tls1))
            return new int[] { 769, 769 };
        // The only combinations left are ssl2 with tls1 but without ssl3, and no flag at all; both
        // fall through to this exception.
        throw NetMessage.Message.getSSLNetworkException(7921);
    } // end MakeVersionsList()

    /**
     * Performs the certificate list check
     * 
     * @param certs The certificate list sent by the server
     * @param certChecker  The checker class
     * @return  true if check passed, false if it failed
     */
    private boolean checkServerCertificate(X509Certificate[] certs, CertificateCheckerInterface certChecker) {
        // This stays null when the server sent no certificates, and the checker is then called
        // with null, so the checker decides how a missing chain is treated.
        byte[][] bytes = null;
        try {
            if (certs != null) {
                bytes = new byte[certs.length][];
                for (int i = 0; i < bytes.length; i++) {
                    // Certificates are encoded in the order received, so index 0 seen by the
                    // checker is the first entry of the chain.
                    bytes[i] = certs[i].getEncoded();
                }
            }
            // The checker signals rejection only by throwing SecurityException; returning normally
            // counts as acceptance, and other runtime exceptions are not caught here.
            certChecker.checkCertificate(bytes);
        } catch (CertificateEncodingException cee) {
            // An encoding failure on any certificate rejects the whole chain without calling the
            // checker.
            return false;
        } catch (SecurityException se) {
            return false;
        }
        // This is reached only when every certificate encoded and the checker returned without
        // throwing.
        return true;
    }

}
