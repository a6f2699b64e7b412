package iaik.security.ssl;

/**
 * Stand-in for the IAIK SSL library's cipher suites (that library is not served): each constant
 * carries the standard name of the suite under which the JDK's JSSE knows it.
 */
public final class CipherSuite {

    public static final CipherSuite SSL_DH_anon_WITH_3DES_EDE_CBC_SHA = new CipherSuite("SSL_DH_anon_WITH_3DES_EDE_CBC_SHA");
    public static final CipherSuite SSL_DH_anon_WITH_DES_CBC_SHA = new CipherSuite("SSL_DH_anon_WITH_DES_CBC_SHA");
    /**
     * The name given here is the JSSE name with RC4_128, so getName does not match this field's
     * name.
     */
    public static final CipherSuite SSL_DH_anon_WITH_RC4_MD5 = new CipherSuite("SSL_DH_anon_WITH_RC4_128_MD5");
    public static final CipherSuite SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA = new CipherSuite("SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA");
    public static final CipherSuite SSL_DHE_DSS_WITH_DES_CBC_SHA = new CipherSuite("SSL_DHE_DSS_WITH_DES_CBC_SHA");
    public static final CipherSuite SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA = new CipherSuite("SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA");
    public static final CipherSuite SSL_DHE_RSA_WITH_DES_CBC_SHA = new CipherSuite("SSL_DHE_RSA_WITH_DES_CBC_SHA");
    public static final CipherSuite SSL_RSA_WITH_3DES_EDE_CBC_SHA = new CipherSuite("SSL_RSA_WITH_3DES_EDE_CBC_SHA");
    public static final CipherSuite SSL_RSA_WITH_DES_CBC_SHA = new CipherSuite("SSL_RSA_WITH_DES_CBC_SHA");
    public static final CipherSuite SSL_RSA_WITH_RC4_128_MD5 = new CipherSuite("SSL_RSA_WITH_RC4_128_MD5");
    public static final CipherSuite SSL_RSA_WITH_RC4_128_SHA = new CipherSuite("SSL_RSA_WITH_RC4_128_SHA");
    public static final CipherSuite SSL_DHE_DSS_WITH_RC4_128_SHA = new CipherSuite("SSL_DHE_DSS_WITH_RC4_128_SHA");
    public static final CipherSuite SSL_DH_anon_EXPORT_WITH_RC4_40_MD5 = new CipherSuite("SSL_DH_anon_EXPORT_WITH_RC4_40_MD5");
    public static final CipherSuite SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA = new CipherSuite("SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA");
    public static final CipherSuite SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA = new CipherSuite("SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA");
    public static final CipherSuite SSL_RSA_EXPORT_WITH_DES40_CBC_SHA = new CipherSuite("SSL_RSA_EXPORT_WITH_DES40_CBC_SHA");
    public static final CipherSuite SSL_RSA_EXPORT_WITH_RC4_40_MD5 = new CipherSuite("SSL_RSA_EXPORT_WITH_RC4_40_MD5");
    public static final CipherSuite SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA = new CipherSuite("SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA");
    public static final CipherSuite SSL_DHE_DSS_EXPORT1024_WITH_DES_CBC_SHA = new CipherSuite("SSL_DHE_DSS_EXPORT1024_WITH_DES_CBC_SHA");
    public static final CipherSuite SSL_DHE_DSS_EXPORT1024_WITH_RC4_56_SHA = new CipherSuite("SSL_DHE_DSS_EXPORT1024_WITH_RC4_56_SHA");
    public static final CipherSuite SSL_RSA_EXPORT1024_WITH_DES_CBC_SHA = new CipherSuite("SSL_RSA_EXPORT1024_WITH_DES_CBC_SHA");
    public static final CipherSuite SSL_RSA_EXPORT1024_WITH_RC4_56_SHA = new CipherSuite("SSL_RSA_EXPORT1024_WITH_RC4_56_SHA");
    /**
     * From here on the fields say SSL_ but carry JSSE's TLS_ names, and getName returns those
     * names. Any suite that the running JSSE does not support is dropped without notice by
     * SSLClientContext.getSuiteNames.
     */
    public static final CipherSuite SSL_RSA_WITH_AES_128_CBC_SHA = new CipherSuite("TLS_RSA_WITH_AES_128_CBC_SHA");
    public static final CipherSuite SSL_DH_DSS_WITH_AES_128_CBC_SHA = new CipherSuite("TLS_DH_DSS_WITH_AES_128_CBC_SHA");
    public static final CipherSuite SSL_DH_RSA_WITH_AES_128_CBC_SHA = new CipherSuite("TLS_DH_RSA_WITH_AES_128_CBC_SHA");
    public static final CipherSuite SSL_DHE_DSS_WITH_AES_128_CBC_SHA = new CipherSuite("TLS_DHE_DSS_WITH_AES_128_CBC_SHA");
    public static final CipherSuite SSL_DHE_RSA_WITH_AES_128_CBC_SHA = new CipherSuite("TLS_DHE_RSA_WITH_AES_128_CBC_SHA");
    public static final CipherSuite SSL_DH_anon_WITH_AES_128_CBC_SHA = new CipherSuite("TLS_DH_anon_WITH_AES_128_CBC_SHA");
    public static final CipherSuite SSL_RSA_WITH_AES_256_CBC_SHA = new CipherSuite("TLS_RSA_WITH_AES_256_CBC_SHA");
    public static final CipherSuite SSL_DH_DSS_WITH_AES_256_CBC_SHA = new CipherSuite("TLS_DH_DSS_WITH_AES_256_CBC_SHA");
    public static final CipherSuite SSL_DH_RSA_WITH_AES_256_CBC_SHA = new CipherSuite("TLS_DH_RSA_WITH_AES_256_CBC_SHA");
    public static final CipherSuite SSL_DHE_DSS_WITH_AES_256_CBC_SHA = new CipherSuite("TLS_DHE_DSS_WITH_AES_256_CBC_SHA");
    public static final CipherSuite SSL_DHE_RSA_WITH_AES_256_CBC_SHA = new CipherSuite("TLS_DHE_RSA_WITH_AES_256_CBC_SHA");
    public static final CipherSuite SSL_DH_anon_WITH_AES_256_CBC_SHA = new CipherSuite("TLS_DH_anon_WITH_AES_256_CBC_SHA");

    private final String name;

    private CipherSuite(String name) {
        this.name = name;
    }

    /** @return the standard name of the suite */
    public String getName() {
        return name;
    }
}
