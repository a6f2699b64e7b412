/*
 * Tests Configuration in two modes. The file mode points FILE_BASED_PROPERTY_NAME at an XML file.
 * The database mode calls TestDb.use and installs item definitions through an Installer reading
 * src/test/resources/services/config. Macro and ConfigOverride are also tested on their own over
 * item maps. The static s_installer holds the last installer so that one test can run an update
 * install and postInstall after the first install. After each test, forget clears the installBase
 * override property and releases the test database.
 */
package com.qualara.configsys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qualara.configsys.internal.ConfigItem;
import com.qualara.configsys.internal.ConfigOverride;
import com.qualara.configsys.internal.IConfigItemInternal;
import com.qualara.configsys.internal.Macro;
import com.qualara.configsys.management.ConfigurationManagement;
import com.qualara.rdm.connection.ConnectionFactory;
import com.qualara.rdm.connection.TestDb;
import com.qualara.setup.component.SetupContext;
import com.qualara.util.diraccess.DirInputStreamManager;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.junit.After;
import org.junit.Test;

public class ConfigurationTest
{
    @After
    public void forget() throws Exception
    {
        // Several tests set this override, and ConfigOverride reads it from the system properties,
        // so leaving it set would change later tests' values.
        System.clearProperty("com.qualara.configsys/installBase.override");
        TestDb.release();
    }

    @Test
    public void readsTheConfigurationFileWithMacrosAndOverrides() throws Exception
    {
        TestDb.reset(null);
        System.setProperty(Configuration.FILE_BASED_PROPERTY_NAME, "005_configsys/src/main/resources/com/qualara/configsys/configuration.xml");
        // The override replaces installBase. licensingDir is expected to become "/opt/q/licensing"
        // through a macro that refers to it.
        System.setProperty("com.qualara.configsys/installBase.override", "/opt/q");
        assertEquals("/opt/q", Configuration.getPropertyValue("com.qualara.configsys/installBase"));
        assertEquals("/opt/q/licensing", Configuration.getPropertyValue("com.qualara.configsys/licensingDir"));
        assertNull(Configuration.getPropertyValue("no/such"));
        try {
            Configuration.setPropertyValue("com.qualara.configsys/installBase", "x");
            // Writing to the file-based configuration must throw ConfigExceptionReadOnly; reaching
            // fail means it did not.
            fail();
        } catch (ConfigExceptionReadOnly e) {
            // a configuration file is read only
        }
    }

    @Test
    public void expandsEveryMacroOfAValue()
    {
        Map<String, ConfigItem> items = new LinkedHashMap<String, ConfigItem>();
        // The LinkedHashMap keeps this order, so "both" refers to "dir" and "dir" to "base" before
        // either is defined. The expected "/opt/q/lib:/opt/q" shows that macros nested two deep
        // are expanded regardless of order.
        String[][] values = {{"both", "@{dir}:@{base}"}, {"dir", "@{base}/lib"}, {"base", "/opt/q"}};
        for (String[] keyValue : values) {
            items.put(keyValue[0], new ConfigItem(keyValue[0]));
            items.get(keyValue[0]).putValue(new String[]{keyValue[1]});
        }
        assertTrue(new Macro().processMacros(items));
        assertEquals("/opt/q/lib:/opt/q", items.get("both").getValue()[0]);
    }

    @Test
    public void anOverrideGivesAnItemWithoutValueItsValue()
    {
        Map<String, IConfigItemInternal> items = new LinkedHashMap<String, IConfigItemInternal>();
        items.put("com.qualara.configsys/installBase", new ConfigItem("com.qualara.configsys/installBase"));
        // The item starts with an empty value array, and the override is expected to fill it with
        // the one string "/opt/q".
        items.get("com.qualara.configsys/installBase").putValue(new String[0]);
        System.setProperty("com.qualara.configsys/installBase.override", "/opt/q");
        new ConfigOverride().processOverrides(items);
        assertArrayEquals(new String[]{"/opt/q"}, items.get("com.qualara.configsys/installBase").getValue());
    }

    private static Installer s_installer;

    private static boolean install(String mode)
    {
        s_installer = new Installer();
        SetupContext context = new SetupContext();
        context.setMode(mode);
        s_installer.setSetupContext(context);
        // The && skips install when setup fails, so a false result covers either step.
        return s_installer.setup() && s_installer.install(new DirInputStreamManager(new File("src/test/resources/services/config")), "svctest-plugin");
    }

    @Test
    public void installsDefinitionsAndReadsAndWritesValuesInTheDatabase() throws Exception
    {
        TestDb.use();
        assertTrue(install(SetupContext.MODE_INSTALL));
        assertEquals("Hello", Configuration.getPropertyValue("svctest/title"));
        assertEquals(8080, Configuration.getPropertyValue("svctest/port", 0));
        assertArrayEquals(new String[]{"true", "false"}, Configuration.getPropertyValues("svctest/flag"));
        // The installed definitions are expected to give exactly five metadata entries.
        assertEquals(5, Configuration.getMetadata().size());

        Configuration.setPropertyValue("svctest/port", 9090);
        Configuration.setPropertyValue("svctest/secret", "other");
        Configuration.update();
        assertEquals(9090, Configuration.getPropertyValue("svctest/port", 0));
        assertEquals("other", Configuration.getPropertyValue("svctest/secret"));
        // The raw column is read directly, bypassing Configuration. The value must begin with "["
        // rather than being stored as the plain "other".
        try (Connection connection = ConnectionFactory.getConnection(); Statement statement = connection.createStatement();
             ResultSet rs = statement.executeQuery("SELECT VALUE FROM SPSSCONFIG_VALUES WHERE CONFIGKEY = 'svctest/secret'")) {
            rs.next();
            assertTrue("stored encrypted", rs.getString(1).startsWith("["));
        }
    }

    @Test
    public void theDatabaseExportServesAsAConfigurationFile() throws Exception
    {
        TestDb.use();
        assertTrue(install(SetupContext.MODE_INSTALL));
        File file = File.createTempFile("svctest", ".xml");
        file.deleteOnExit();
        // The database contents are exported to a temporary file, then Configuration is reset and
        // pointed at that file. The same values must come back in file mode.
        new com.qualara.configsys.internal.providers.file.FileDBTransfer().dbToFile(file);
        Configuration.resetForUnitTests();
        System.setProperty(Configuration.FILE_BASED_PROPERTY_NAME, file.getPath());
        assertArrayEquals(new String[]{"true", "false"}, Configuration.getPropertyValues("svctest/flag"));
        assertEquals(8080, Configuration.getPropertyValue("svctest/port", 0));
    }

    @Test
    public void refusesValuesOutsideTheDefinitionAndUnknownKeys() throws Exception
    {
        TestDb.use();
        assertTrue(install(SetupContext.MODE_INSTALL));
        // Each key and value pair must be refused with a ConfigException. "svctest/mode" is then
        // set to "safe" to show that the key itself accepts some values.
        String[][] bad = {{"svctest/port", "70000"}, {"svctest/port", "x"}, {"svctest/title", "far too long a title"}, {"svctest/mode", "slow"}};
        for (String[] keyValue : bad) {
            try {
                Configuration.setPropertyValue(keyValue[0], keyValue[1]);
                fail(keyValue[1]);
            } catch (ConfigException e) {
                // refused by the validator of the item's type
            }
        }
        try {
            Configuration.setPropertyValue("svctest/none", "x");
            fail();
        } catch (ConfigExceptionNoMetadata e) {
            // no definition
        }
        Configuration.setPropertyValue("svctest/mode", "safe");
        Configuration.update();
        assertEquals("safe", Configuration.getPropertyValue("svctest/mode"));
    }

    @Test
    public void settingAValueLeavesNoThreadThatKeepsAProgramAlive() throws Exception
    {
        TestDb.use();
        assertTrue(install(SetupContext.MODE_INSTALL));
        CompletableFuture<Boolean> daemon = new CompletableFuture<Boolean>();
        // The listener completes the future with whether the delivering thread is a daemon. get
        // waits at most ten seconds, so a missing notification fails by timeout rather than
        // hanging.
        NotificationListener listener = (notification, handback) -> daemon.complete(Thread.currentThread().isDaemon());
        ObjectName name = ConfigurationManagement.addLocalListener(listener);
        try {
            Configuration.setPropertyValue("svctest/port", 9090);
            assertTrue("the invalidation is sent on a daemon thread", daemon.get(10, TimeUnit.SECONDS));
        } finally {
            // The listener is removed in finally so that it does not stay registered for later
            // tests.
            ConfigurationManagement.removeLocalListener(name, listener);
        }
    }

    @Test
    public void anUpdateKeepsTheTablesAndTheValues() throws Exception
    {
        TestDb.use();
        assertTrue(install(SetupContext.MODE_INSTALL));
        Configuration.setPropertyValue("svctest/secret", "kept");
        // The second install, in update mode, replaces s_installer, so postInstall runs on the
        // update installer. The value set before the update must survive it.
        assertTrue(install(SetupContext.MODE_UPDATE));
        assertTrue(s_installer.postInstall());
        Configuration.update();
        assertEquals("kept", Configuration.getPropertyValue("svctest/secret"));
    }

    @Test
    public void anItemThatCannotBeStoredFailsTheInstallAndTheOthersKeepTheirValues() throws Exception
    {
        TestDb.use();
        File dir = Files.createTempDirectory("svcbad").toFile();
        File file = new File(dir, "svcbad.xml");
        dir.deleteOnExit();
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            // The second item's name is 300 characters long. That install is expected to return
            // false, while the earlier item "svcbad/a" still reads "one".
            writer.write("<configDefinition><freeForm key=\"svcbad/a\" name=\"A\" group=\"svcbad\"><default>one</default></freeForm>"
                + "<freeForm key=\"svcbad/b\" name=\"" + "n".repeat(300) + "\" group=\"svcbad\"><default>two</default></freeForm></configDefinition>");
        }
        assertTrue(install(SetupContext.MODE_INSTALL));
        assertFalse(s_installer.install(new DirInputStreamManager(dir), "svcbad-plugin"));
        Configuration.update();
        assertEquals("one", Configuration.getPropertyValue("svcbad/a"));
    }
}
