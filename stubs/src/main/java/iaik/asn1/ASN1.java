package iaik.asn1;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the IAIK ASN.1 library's reader (that library is not served): reads one DER encoded
 * ASN.1 value (tag, length, contents) from a stream.
 */
public class ASN1 {

    private final byte[] encoded;

    public ASN1(InputStream in) throws IOException, CodingException {
        byte[] all = in.readAllBytes();
        // Only a SEQUENCE whose length takes at most four bytes passes, unlike the IAIK reader,
        // which decodes any ASN.1 type.
        if (all.length < 2 || all[0] != 0x30) {
            throw new CodingException("no DER encoded SEQUENCE");
        }
        int lengthByte = all[1] & 0xff;
        int length = lengthByte;
        int header = 2;
        if (lengthByte > 0x80 && lengthByte <= 0x84 && all.length >= 2 + lengthByte - 0x80) {
            length = 0;
            for (int i = 0; i < lengthByte - 0x80; i++) {
                length = (length << 8) | (all[2 + i] & 0xff);
            }
            header += lengthByte - 0x80;
        } else if (lengthByte >= 0x80) {
            throw new CodingException("unsupported DER length");
        }
        if (header + length > all.length) {
            throw new CodingException("DER value is cut short");
        }
        encoded = new byte[header + length];
        System.arraycopy(all, 0, encoded, 0, encoded.length);
    }

    public ASN1Object toASN1Object() {
        return new ASN1Object(encoded);
    }
}
