package iaik.asn1;

/**
 * Stand-in for the IAIK ASN.1 library's coding exception (that library is not served): the input is
 * no DER encoding.
 */
public class CodingException extends Exception {

    public CodingException(String message) {
        super(message);
    }
}
