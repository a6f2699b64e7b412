/*
 * Runs the shared XSLProcessor on stylesheets written to a temporary folder. One test shows that a
 * parameter passed to one translate call is not seen by the next call made without parameters. The
 * other writes two stylesheets with one file name and one modification time into different folders
 * and expects each to give its own output. So stylesheets must be told apart by their full path,
 * not by name and time alone.
 */
package com.qualara.er.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XSLProcessorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void translatesWithParametersThatDoNotCarryOver() throws Exception {
        File xsl = folder.newFile("er-greeting-test.xsl");
        // The stylesheet sets $greeting to 'Hello' by default and prints it with the name
        // attribute of the root user element, as plain text.
        Files.write(xsl.toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='text'/><xsl:param name='greeting' select=\"'Hello'\"/>"
                + "<xsl:template match='/'><xsl:value-of select=\"concat($greeting, ', ', /user/@name)\"/></xsl:template>"
                + "</xsl:stylesheet>").getBytes("UTF-8"));
        XSLProcessor processor = XSLProcessor.getXSLProcessor();
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("greeting", "Welcome");

        assertEquals("Welcome, ann", processor.translate(xsl.getPath(), "<user name='ann'/>", params));
        // Without a parameter table the default 'Hello' comes back, so the "Welcome" of the call
        // above did not carry over.
        assertEquals("Hello, bob", processor.translate(xsl.getPath(), "<user name='bob'/>"));
    }

    @Test
    public void stylesheetsOfOneNameInTwoFoldersStayApart() throws Exception {
        XSLProcessor processor = XSLProcessor.getXSLProcessor();
        String[] paths = new String[2];
        for (int i = 0; i < 2; i++) {
            File xsl = new File(folder.newFolder("f" + i), "er-same-name-test.xsl");
            Files.write(xsl.toPath(), ("<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                    + "<xsl:output method='text'/><xsl:template match='/'>" + i + "</xsl:template></xsl:stylesheet>").getBytes("UTF-8"));
            // Both files get the same timestamp, so only their folders tell them apart.
            xsl.setLastModified(1000000000000L);
            paths[i] = xsl.getPath();
        }
        // Each stylesheet prints its loop index, so "0" and "1" show which file was used.
        assertEquals("0", processor.translate(paths[0], "<a/>"));
        assertEquals("1", processor.translate(paths[1], "<a/>"));
    }
}
