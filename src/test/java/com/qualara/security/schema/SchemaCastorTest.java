/*
 * Checks that a status bean survives a Castor round trip, keeping its namespace, success flag and
 * item order. Also checks that unmarshalling an import request with no mode attribute, or with a
 * mode outside the accepted values, throws MarshalException instead of yielding a bean.
 */
package com.qualara.security.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;

import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.MarshalException;
import org.junit.Test;

/**
 * Castor marshalling and unmarshalling of the security schema beans, as the SOAP services send
 * and read them (castor.properties makes Castor write XML on Java 17).
 */
public class SchemaCastorTest {

    @Test
    public void importPrincipalsStatusKeepsSuccessAndItems() throws Exception {
        ImportPrincipalsStatus status = new ImportPrincipalsStatus();
        // Success is set to false explicitly so that hasSuccess() is true after reading; a
        // never-set flag would read back as absent.
        status.setSuccess(false);
        StatusItem item = new StatusItem();
        item.setName("bob");
        item.setSuccess(true);
        status.addStatusItem(item);
        item = new StatusItem();
        // The second item never sets success, so the round trip must keep an item whose flag is
        // unset.
        item.setName("eve");
        status.addStatusItem(item);

        StringWriter out = new StringWriter();
        status.marshal(out);
        String xml = out.toString();
        // The match depends on Castor's attribute order and quoting; the XML itself is the failure
        // message for diagnosis.
        assertTrue(xml, xml.contains("<importPrincipalsStatus xmlns=\"http://xml.qualara.com/security\" success=\"false\">"));

        ImportPrincipalsStatus read = ImportPrincipalsStatus.unmarshal(new StringReader(xml));
        assertTrue(read.hasSuccess());
        assertEquals(false, read.getSuccess());
        // Both items must come back in insertion order, bob at index 0.
        assertEquals(2, read.getStatusItemCount());
        assertEquals("bob", read.getStatusItem(0).getName());
        assertEquals("eve", read.getStatusItem(1).getName());
    }

    @Test
    public void importPrincipalsWithoutOrWithAnUnknownModeIsRefused() throws Exception {
        String[] requests = {
            "<importPrincipals xmlns=\"http://xml.qualara.com/security\"/>",
            "<importPrincipals xmlns=\"http://xml.qualara.com/security\" mode=\"merge\"/>" };
        for (String request : requests) {
            try {
                // fail is reached only when unmarshalling accepts the request.
                Unmarshaller.unmarshal(ImportPrincipals.class, new StringReader(request));
                fail(request);
            } catch (MarshalException expected) {
                // The two requests fail for different reasons, so the message may name either the
                // missing attribute or the rejected value.
                assertTrue(expected.getMessage(), expected.getMessage().contains("mode") || expected.getMessage().contains("merge"));
            }
        }
    }
}
