/*
 * Builds an HTML archive in memory, a zip holding a directory entry, an image and an HTML page,
 * and checks that the page is served with its image link rewritten to a viewer URL, that parts are
 * read by path, and how MIME types and charsets are chosen.
 */
package com.qualara.er.htmlc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class HtmlcInstanceTest {

    /**
     * The bytes stored as the image entry, compared with what getPart returns.
     */
    private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G' };

    private static HtmlcInstance htmlc() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A directory entry is included so the archive also holds an entry with no content.
            zip.putNextEntry(new ZipEntry("images/"));
            zip.putNextEntry(new ZipEntry("images/chart.png"));
            zip.write(PNG);
            zip.putNextEntry(new ZipEntry("report.html"));
            zip.write("<html><body>\n<img alt=\"c\" src=\"images/chart.png\">\n<p>text</p>\n</body></html>"
                    .getBytes(StandardCharsets.UTF_8));
        }
        return new HtmlcInstance(new ByteArrayInputStream(bytes.toByteArray()));
    }

    @Test
    public void servesTheHtmlWithPartUrlsRewrittenAndThePartsThemselves() throws Exception {
        HtmlcInstance htmlc = htmlc();
        String html = new String(htmlc.getReplacedHtml("/viewer?part=", "&uri=x").readAllBytes(), StandardCharsets.UTF_8);
        // The src value gets the prefix before and the suffix after the part path, the other lines
        // are kept, and the output ends with a newline.
        assertEquals("<html><body>\n<img alt=\"c\" src=\"/viewer?part=images/chart.png&uri=x\">\n<p>text</p>\n</body></html>\n",
                html);
        // A leading slash on the part path still finds the entry; an unknown path gives null.
        assertArrayEquals(PNG, htmlc.getPart("/images/chart.png").readAllBytes());
        assertNull(htmlc.getPart("images/missing.png"));
        // The extension of an upper-case file name still maps to image/png, and no charset is
        // added for an image.
        assertEquals("image/png", htmlc.getMimeType(htmlc.getExtension("images/chart.PNG"), "utf-8"));
        // A charset given as the text null yields UTF-8, and a given charset is written in upper
        // case.
        assertEquals("text/css;charset=UTF-8", htmlc.getMimeType(".css", "null"));
        assertEquals("text/html;charset=ISO-8859-1", htmlc.getMimeType(".htm", "iso-8859-1"));
    }
}
