/*
 * Runs the installer's wizard beans ServiceXml and DbConfigXml, and the action RPSDBConfig,
 * against a temporary install folder. Each test places a defaults file in the folder, or leaves it
 * out, then executes the bean. It checks the return value, then parses the written file or checks
 * that none exists. writeService runs a GetMachineName bean before ServiceXml so that ServiceXml's
 * placeholders can be resolved.
 */
package com.qualara.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.qualara.cop.schema.PropertyValue;
import com.qualara.cop.schema.SpssService;
import com.qualara.cop.schema.types.PropertyNames;
import com.qualara.install.ia.RPSDBConfig;
import com.qualara.util.crypto.SwordFish;
import com.zerog.ia.api.pub.InstallerProxy;
import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.nio.file.Files;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The wizard beans that write the server's settings files. */
public class XmlWriterActionsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private SpssService writeService(String clustering) throws Exception {
        Files.writeString(new File(tmp.getRoot(), "spssservice_defaults.xml").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?><spssService enabled=\"false\"/>");
        Wizard wizard = new Wizard();
        // Through this property, "$P(files1.absoluteInstallLocation)" resolves to the temporary
        // folder, which is where spssservice.xml is then read from.
        wizard.getProductProperties().setProperty("files1.absoluteInstallLocation", tmp.getRoot().getPath());
        GetMachineName machine = new GetMachineName();
        machine.setBeanId("machine");
        wizard.getWizardTree().add(machine);
        ServiceXml xml = new ServiceXml();
        wizard.getWizardTree().add(xml);
        xml.setMessage("Writing $P(files1.absoluteInstallLocation)");
        xml.setInstLocation("$P(files1.absoluteInstallLocation)");
        xml.setPesClustering(clustering);
        // "$W(machine.machineName)" refers to the bean registered as "machine", so machine.execute
        // must run before xml.execute. The host is later expected to equal the local host name.
        xml.setPesMachine("$W(machine.machineName)");
        xml.setPesUser("admin");
        xml.setPesPass("secret");
        xml.setPesPort("8080");
        xml.setPesSSL("false");
        xml.setRpsName("rps");
        xml.setRpsPort("8081");
        xml.setRpsSSL("true");
        WizardBeanEvent event = new WizardBeanEvent(wizard.getUI());
        machine.execute(event);
        xml.execute(event);
        assertEquals("SUCCESS", xml.getRetVal());
        try (FileReader in = new FileReader(new File(tmp.getRoot(), "spssservice.xml"))) {
            return (SpssService) SpssService.unmarshal(in);
        }
    }

    @Test
    public void serviceXmlWritesTheServiceWithAnEncryptedPassword() throws Exception {
        // Clustering "TRUE" in upper case must still give an enabled service.
        SpssService s = writeService("TRUE");
        assertTrue(s.getEnabled());
        assertEquals(InetAddress.getLocalHost().getHostName(), s.getHost());
        // The stored password must not contain the plain text and must decrypt with SwordFish back
        // to "secret".
        assertFalse(s.getPassword().contains("secret"));
        assertEquals("secret", SwordFish.decrypt(s.getPassword()));
        PropertyValue[] values = s.getManagedServer().getPropertyValue();
        // The first managed-server property is the port, with value "8081". The second carries the
        // RPS SSL flag "true"; its name is not checked.
        assertEquals(PropertyNames.PORTNUMBER, values[0].getName());
        assertEquals("8081", values[0].getValue().getContent());
        assertEquals("true", values[1].getValue().getContent());
    }

    @Test
    public void serviceXmlKeepsNoCredentialsForADisabledService() throws Exception {
        SpssService s = writeService("false");
        assertFalse(s.getEnabled());
        // A disabled service keeps no password but still records the managed server name "rps".
        assertNull(s.getPassword());
        assertEquals("rps", s.getManagedServer().getName());
    }

    @Test
    public void dbConfigXmlWritesTheDriverWithAnEncryptedPassword() throws Exception {
        Files.writeString(new File(tmp.getRoot(), "dbconfig_defaults.xml").toPath(),
                "<dbconfig><driver javaclass=\"\" jdbcURL=\"\" user=\"\" password=\"\"/></dbconfig>");
        DbConfigXml bean = new DbConfigXml();
        bean.setInstLocation(tmp.getRoot().getPath());
        bean.setDbType("SQLServer");
        bean.setDbName("stats");
        bean.setDbMachine("dbhost");
        // The surrounding spaces must be trimmed, since the written user is "sa".
        bean.setDbUser(" sa ");
        bean.setDbPass("pw");
        // An empty SSL setting must not stop the bean.
        bean.setDbSSL("");
        bean.execute(new WizardBeanEvent(null));
        assertEquals("SUCCESS", bean.getRetVal());
        Element driver = new SAXBuilder().build(new File(tmp.getRoot(), "dbconfig.xml")).getRootElement().getChild("driver");
        // Type SQLServer and machine "dbhost" are expected to give a URL on port 1433.
        assertTrue(driver.getAttributeValue("jdbcURL").startsWith("spss:jdbc:spssoem:sqlserver://dbhost:1433;"));
        assertEquals("sa", driver.getAttributeValue("user"));
        assertEquals("pw", SwordFish.decrypt(driver.getAttributeValue("password")));
    }

    @Test
    public void dbConfigXmlFailsAndWritesNothingWithoutItsDefaultsFile() throws Exception {
        DbConfigXml bean = new DbConfigXml();
        bean.setInstLocation(tmp.getRoot().getPath());
        bean.setDbType("SQLServer");
        bean.execute(new WizardBeanEvent(null));
        // Without dbconfig_defaults.xml the bean reports FAILED and creates no dbconfig.xml.
        assertEquals("FAILED", bean.getRetVal());
        assertFalse(new File(tmp.getRoot(), "dbconfig.xml").exists());
    }

    @Test
    public void dbConfigWritersFailAndWriteNothingForDefaultsWithoutADriver() throws Exception {
        // The defaults file has no driver element. DbConfigXml must then return FAILED and
        // RPSDBConfig must set VAR_RPSDB_STATUS to ERRORS, and neither may leave dbconfig.xml
        // behind.
        Files.writeString(new File(tmp.getRoot(), "dbconfig_defaults.xml").toPath(), "<dbconfig/>");
        DbConfigXml bean = new DbConfigXml();
        bean.setInstLocation(tmp.getRoot().getPath());
        bean.setDbType("SQLServer");
        bean.execute(new WizardBeanEvent(null));
        assertEquals("FAILED", bean.getRetVal());
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("DESTINATION_DIRECTORY", tmp.getRoot().getPath());
        ip.setVariable("VAR_RPSDB_TYPE", "SQLServer");
        new RPSDBConfig().install(ip);
        assertEquals("ERRORS", ip.getValue("VAR_RPSDB_STATUS"));
        assertFalse(new File(tmp.getRoot(), "dbconfig.xml").exists());
    }
}
