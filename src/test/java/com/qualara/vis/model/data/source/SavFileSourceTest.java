/*
 * Writes a small .sav file to a temporary file, once plain and once compressed, and loads it
 * through an XML specification naming that file. Both versions must give the same dictionary and
 * the same two cases. The file bytes come from savFile, which writes a little-endian header, two
 * variable records, the end of the dictionary and the case data.
 */
package com.qualara.vis.model.data.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qualara.vis.Row;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.SavFileSourceSpecification;

import java.io.File;
import java.io.StringReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Test;

/**
 * The .sav file source reads the dictionary (a numeric and a string variable, a variable label)
 * and the cases, plain and byte-code compressed: a compressed number is its code less the bias,
 * system-missing and blank strings are missing.
 */
public class SavFileSourceTest {

    @Test
    public void plainAndCompressedCasesReadAlike() throws Exception {
        // The same assertions run on both encodings, so any difference between plain and
        // compressed reading fails the test.
        for (boolean compressed : new boolean[] { false, true }) {
            File file = File.createTempFile("data", ".sav");
            try {
                Files.write(file.toPath(), savFile(compressed));
                String xml = "<visualization xmlns=\"http://xml.qualara.com/visualization\" version=\"2.9\" id=\"v\">"
                        + "<savFileSource id=\"sav\" fileName=\"" + file.getPath() + "\"/></visualization>";
                VisualizationSpecification vis = new VisualizationSpecification(new StringReader(xml));
                // The source is built from the specification parsed out of the XML by its id.
                SpssSavFileSource source = new SpssSavFileSource((SavFileSourceSpecification) vis.getSpecification("sav"));
                assertArrayEquals(new String[] { "x", "name" }, source.getVariables());
                assertEquals("Amount", source.getVariableLabels()[0]);
                assertEquals(2, source.size());
                Iterator<Row> rows = source.iterator(null);
                Row first = rows.next();
                assertEquals(3, first.getDouble("x"), 0);
                assertEquals("Oslo", first.getString("name"));
                Row second = rows.next();
                // The second case must come back as NaN and null in both encodings.
                assertEquals(Double.NaN, second.getDouble("x"), 0);
                assertNull(second.getString("name"));
            } finally {
                // The temporary file is deleted even when an assertion fails.
                file.delete();
            }
        }
    }

    private static byte[] savFile(boolean compressed) {
        // All writes must fit in 512 bytes, or the buffer throws BufferOverflowException.
        ByteBuffer b = ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
        b.put("$FL2".getBytes(StandardCharsets.US_ASCII)).put(new byte[60]);
        // The third value written depends on the compressed flag: 1 when compressed, 0 otherwise.
        b.putInt(2).putInt(2).putInt(compressed ? 1 : 0).putInt(0).putInt(2).putDouble(100).put(new byte[84]);
        b.putInt(2).putInt(0).putInt(1).putInt(0).putInt(0).putInt(0).put(text("x", 8)).putInt(6).put(text("Amount", 8));
        b.putInt(2).putInt(8).putInt(0).putInt(0).putInt(0).putInt(0).put(text("name", 8));
        b.putInt(999).putInt(0);
        if (compressed) {
            b.put(new byte[] { (byte) 103, (byte) 253, (byte) 255, (byte) 254, (byte) 252, 0, 0, 0 }).put(text("Oslo", 8));
        } else {
            // Plain cases are a double and eight blank-padded bytes each; the second case holds
            // -Double.MAX_VALUE and an all-blank text, which the reader must turn into missing
            // values.
            b.putDouble(3).put(text("Oslo", 8)).putDouble(-Double.MAX_VALUE).put(text("", 8));
        }
        // Only the bytes written so far are copied: flip sets the limit to the current position
        // and returns to 0, so get fills the array exactly.
        byte[] result = new byte[b.position()];
        b.flip();
        b.get(result);
        return result;
    }

    /** @return the text padded with blanks to the length */
    private static byte[] text(String s, int length) {
        // Example: text("x", 8) gives x followed by seven blanks; a string longer than the length
        // makes arraycopy throw.
        byte[] bytes = new byte[length];
        java.util.Arrays.fill(bytes, (byte) ' ');
        System.arraycopy(s.getBytes(StandardCharsets.US_ASCII), 0, bytes, 0, s.length());
        return bytes;
    }
}
