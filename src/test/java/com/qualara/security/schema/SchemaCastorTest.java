package com.qualara.security.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Date;

import org.exolab.castor.types.Duration;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.MarshalException;
import org.junit.Test;

import com.qualara.security.schema.types.ImportPrincipalsModeType;

/**
 * Castor marshalling and unmarshalling of the security schema beans, as the SOAP services send
 * and read them (castor.properties makes Castor write XML on Java 17).
 */
public class SchemaCastorTest {

    private static String marshal(Object bean) throws Exception {
        StringWriter out = new StringWriter();
        Marshaller.marshal(bean, out);
        return out.toString();
    }

    @Test
    public void logoutDetailsTravelAsAttributesOfTheSecurityNamespace() throws Exception {
        LogoutDetails details = new LogoutDetails();
        Date stamp = new Date(1700000000000L);
        details.setLoginStamp(stamp);
        details.setDuration(new Duration(90000L));

        String xml = marshal(details);
        assertTrue(xml, xml.contains("<logoutDetails xmlns=\"http://xml.qualara.com/security\""));
        assertTrue(xml, xml.contains("duration=\"PT1M30S\""));

        LogoutDetails read = (LogoutDetails) Unmarshaller.unmarshal(LogoutDetails.class, new StringReader(xml));
        assertEquals(stamp, read.getLoginStamp());
        assertEquals(90000L, read.getDuration().toLong());
    }

    @Test
    public void importPrincipalsStatusKeepsSuccessAndItems() throws Exception {
        ImportPrincipalsStatus status = new ImportPrincipalsStatus();
        status.setSuccess(false);
        StatusItem item = new StatusItem();
        item.setName("bob");
        item.setSuccess(true);
        status.addStatusItem(item);
        item = new StatusItem();
        item.setName("eve");
        status.addStatusItem(item);

        StringWriter out = new StringWriter();
        status.marshal(out);
        String xml = out.toString();
        assertTrue(xml, xml.contains("<importPrincipalsStatus xmlns=\"http://xml.qualara.com/security\" success=\"false\">"));

        ImportPrincipalsStatus read = ImportPrincipalsStatus.unmarshal(new StringReader(xml));
        assertTrue(read.hasSuccess());
        assertEquals(false, read.getSuccess());
        assertEquals(2, read.getStatusItemCount());
        assertEquals("bob", read.getStatusItem(0).getName());
        assertEquals("eve", read.getStatusItem(1).getName());
    }

    @Test
    public void importModeIsReadBackAsItsTypeConstant() throws Exception {
        ImportPrincipals request = new ImportPrincipals();
        request.setMode(ImportPrincipalsModeType.REPLACE);

        String xml = marshal(request);
        assertTrue(xml, xml.contains("mode=\"replace\""));
        ImportPrincipals read = (ImportPrincipals) Unmarshaller.unmarshal(ImportPrincipals.class, new StringReader(xml));
        assertEquals(ImportPrincipalsModeType.REPLACE_TYPE, read.getMode().getType());
    }

    @Test
    public void importPrincipalsWithoutOrWithAnUnknownModeIsRefused() throws Exception {
        String[] requests = {
            "<importPrincipals xmlns=\"http://xml.qualara.com/security\"/>",
            "<importPrincipals xmlns=\"http://xml.qualara.com/security\" mode=\"merge\"/>" };
        for (String request : requests) {
            try {
                Unmarshaller.unmarshal(ImportPrincipals.class, new StringReader(request));
                fail(request);
            } catch (MarshalException expected) {
                assertTrue(expected.getMessage(), expected.getMessage().contains("mode") || expected.getMessage().contains("merge"));
            }
        }
    }

    @Test
    public void roleDataWithActionDetailsRoundTrip() throws Exception {
        PrincipalDataRole role = new PrincipalDataRole();
        role.setAdmin(true);
        ActionDetail action = new ActionDetail();
        action.setId("act1");
        action.setName("Run");
        action.setDescription("Run jobs");
        role.addActionDetail(action);

        String xml = marshal(role);
        PrincipalDataRole read = (PrincipalDataRole) Unmarshaller.unmarshal(PrincipalDataRole.class, new StringReader(xml));
        assertTrue(read.getAdmin());
        assertEquals(1, read.getActionDetailCount());
        assertEquals("act1", read.getActionDetail(0).getId());
        assertEquals("Run jobs", read.getActionDetail(0).getDescription());
    }
}
