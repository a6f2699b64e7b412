/*
 * Writes a string holding the characters <, >, & and double quotes as XML, parses it with the JDK
 * DOM parser and checks that the text and its xml:lang attribute come back unchanged. This holds
 * only if the writer escapes those characters.
 */
package com.qualara.vis.support.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;

public class LocalizedStringTest {

    @Test
    public void xmlStringsKeepMarkupCharactersAsText() throws Exception {
        LocalizedString text = new LocalizedString();
        text.setXmlTag("name");
        text.add("Sales <2010> & \"costs\"", "en");
        String xml = text.getXmlStrings()[0];
        Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        // Any unescaped < or & would make parse fail, or would change the text.
        assertEquals("Sales <2010> & \"costs\"", element.getTextContent());
        assertEquals("en", element.getAttribute("xml:lang"));
    }
}
