package iaik.asn1;

/**
 * Stand-in for the IAIK ASN.1 library's object (that library is not served): one DER encoded ASN.1 value,
 * kept as its bytes for the JDK's key factories to decode.
 */
public class ASN1Object {

    private final byte[] encoded;

    public ASN1Object(byte[] encoded) {
        this.encoded = encoded;
    }

    public byte[] getEncoded() {
        return encoded.clone();
    }
}
