package iaik.asn1.structures;

/**
 * Stand-in for the IAIK ASN.1 library's algorithm identifiers (that library is not served): each
 * carries the name under which the JDK's JCE knows the algorithm.
 */
public final class AlgorithmID {

    /** PKCS#12 pbeWithSHAAnd3-KeyTripleDES-CBC (1.2.840.113549.1.12.1.3). */
    public static final AlgorithmID pbeWithSHAAnd3_KeyTripleDES_CBC = new AlgorithmID("PBEWithSHA1AndDESede");

    private final String jceName;

    private AlgorithmID(String jceName) {
        this.jceName = jceName;
    }

    public String getJceName() {
        return jceName;
    }
}
