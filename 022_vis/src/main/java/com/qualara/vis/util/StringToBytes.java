package com.qualara.vis.util;

import java.io.ByteArrayInputStream;
import java.util.Base64;

/**
 * The bytes of an image kept as text in a template: the text is Base64 (line breaks and other
 * white space are skipped).
 */
public class StringToBytes extends ByteArrayInputStream {

    public StringToBytes(String text) {
        // The MIME decoder skips every character outside the Base64 alphabet; malformed padding
        // throws IllegalArgumentException.
        super(Base64.getMimeDecoder().decode(text));
    }
}
