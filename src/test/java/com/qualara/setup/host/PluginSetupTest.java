/*
 * Runs setup plug-in installers through the host's SetupRunner against the test database and a
 * temporary install base, then checks the files and configuration items they leave behind. setUp
 * gives each test the shared test database and a fresh temporary directory; tearDown releases the
 * database and deletes the directory. File-based tests first point the configuration at a file
 * that names that directory as the install base, and register the statistics component, so its
 * files land under components/peb. Configuration tests create the configuration tables and install
 * two item sets one after the other, so that uninstall, save and restore can be checked against
 * items owned by different plug-ins.
 */
package com.qualara.setup.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.configsys.Configuration;
import com.qualara.configsys.Installer;
import com.qualara.configsys.internal.saverestore.SaveRestore;
import com.qualara.rdm.connection.TestDb;
import com.qualara.security.core.Subject;
import com.qualara.security.core.internal.SubjectData;
import com.qualara.setup.component.services.Services;
import com.qualara.statistics.install.StatisticsViewerInstall;
import com.qualara.svws.internal.install.SVWSMigrationInstaller;
import com.qualara.util.file.DirUtil;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PluginSetupTest
{
    /**
     * A relative path, resolved against the JVM's working directory.
     */
    private static final File PACKAGE = new File("src/test/resources/services/plugin");
    private File m_base;

    @Before
    public void setUp() throws Exception
    {
        TestDb.use();
        m_base = Files.createTempDirectory("svctest").toFile();
    }

    @After
    public void tearDown() throws Exception
    {
        TestDb.release();
        // Null only when setUp failed before the directory was created.
        if (m_base != null)
            DirUtil.deleteTree(m_base);
    }

    /** Configuration from a file naming the install base; the setup tables in the database. */
    private File componentsOfPeb() throws Exception
    {
        File config = new File(m_base, "configuration.xml");
        try (FileWriter writer = new FileWriter(config)) {
            writer.write("<SWDFConfiguration><item configkey=\"com.qualara.configsys/installBase\"><value>"
                    + m_base.getPath() + "</value></item></SWDFConfiguration>");
        }
        // The system property stays set for the rest of the JVM unless it is cleared, so later
        // configuration lookups read this file.
        System.setProperty(Configuration.FILE_BASED_PROPERTY_NAME, config.getPath());
        // Creates the setup tables first, then registers the statistics viewer's GUID under the
        // name the version info later reports. The last argument, peb, matches the components/peb
        // directory that this method returns.
        SetupRunner.createTables();
        SetupRunner.register(StatisticsViewerInstall.GUID, "Statistics portal", "peb");
        return new File(m_base, "components/peb");
    }

    @Test
    public void installsAndUninstallsThePluginFiles() throws Exception
    {
        File viewer = new File(componentsOfPeb(), "statisticsPortal");
        // Installs from the install folder of the test package. The copied files, the component
        // descriptor, and the jvmcfg.ini that the assertion message ties to postInstall must all
        // exist afterwards.
        assertTrue(SetupRunner.install(new StatisticsViewerInstall(), "svctest-viewer", PACKAGE, "install"));
        assertEquals("<html>viewer</html>", new String(Files.readAllBytes(new File(viewer, "index.html").toPath())).trim());
        assertTrue(new File(viewer, "lib/readme.txt").isFile());
        assertTrue(new File(viewer, "__components/svctest-viewer.xml").isFile());
        assertTrue("postInstall", new File(viewer, "bin/jvmcfg.ini").isFile());
        // Takes the first plug-in the version info lists and casts it to PluginRow, so the
        // registered statistics portal is expected to come first.
        com.qualara.setup.component.services.VersionInfoBean.PluginRow plugin =
                (com.qualara.setup.component.services.VersionInfoBean.PluginRow) Services.getVersionInfo().getPlugins().iterator().next();
        assertEquals("Statistics portal", plugin.getName());

        // Uninstalling must remove every copied file and the component descriptor, as the three
        // checks below require.
        assertTrue(SetupRunner.uninstall(new StatisticsViewerInstall(), "svctest-viewer"));
        assertFalse(new File(viewer, "index.html").exists());
        assertFalse(new File(viewer, "lib/readme.txt").exists());
        assertFalse(new File(viewer, "__components/svctest-viewer.xml").exists());
    }

    @Test
    public void theMigrationPluginWritesItsPropertiesFile() throws Exception
    {
        File migration = new File(componentsOfPeb(), "svws-migration");
        assertTrue(SetupRunner.install(new SVWSMigrationInstaller(), "svctest-migration", PACKAGE, "install"));
        assertTrue(new File(migration, "index.html").isFile());
        assertTrue(new File(migration, SVWSMigrationInstaller.SVWS_MIG_PROPERTIES_FILENAME).isFile());
    }

    private static Subject subject(boolean admin)
    {
        // The admin flag goes into SubjectData. A subject built with false is what the save test
        // expects to be refused.
        return new Subject(new SubjectData("svctest", Collections.singletonList("//uSvctest"), 0, admin), null);
    }

    /** The configuration tables, then the items of two plug-ins, each installed on its own. */
    private static void twoConfigurationPlugins()
    {
        // The setup step creates the configuration tables. The two installs then add items under
        // the plug-in names svctest-plugin and platform, each from its own definitions folder.
        assertTrue(SetupRunner.setup(new Installer(), "install"));
        assertTrue(SetupRunner.install(new Installer(), "svctest-plugin", new File("src/test/resources/services/config"), "install"));
        assertTrue(SetupRunner.install(new Installer(), "platform", new File("005_configsys/src/main/resources/com/qualara/configsys/definitions"), "install"));
    }

    @Test
    public void eachPluginsInstallAndUninstallTouchOnlyItsOwnItems() throws Exception
    {
        twoConfigurationPlugins();
        // 8080 comes from the svctest-plugin items; the default 0 is returned once those items are
        // gone.
        assertEquals(8080, Configuration.getPropertyValue("svctest/port", 0));
        assertTrue(SetupRunner.uninstall(new Installer(), "svctest-plugin"));
        // Refreshes the configuration, so the next lookup reflects the uninstall.
        Configuration.update();
        assertEquals(0, Configuration.getPropertyValue("svctest/port", 0));
        // An item installed by platform survives the other plug-in's uninstall.
        assertEquals("http://127.0.0.1:8080", Configuration.getPropertyValue("URLPrefix"));
    }

    @Test
    public void savesAndRestoresTheConfiguration() throws Exception
    {
        twoConfigurationPlugins();
        File saveSet = new File(m_base, "saveset");
        assertFalse("only an administrator may save", SetupRunner.save(new SaveRestore(subject(false)), saveSet));
        // The provider obtained from the host is expected to carry an administrator subject, as
        // the assertion message states, so this save must succeed.
        assertTrue("the host hands the administrator's subject", SetupRunner.save((SaveRestore) SetupRunner.provider(SaveRestore.class.getName()), saveSet));
        assertTrue(new File(saveSet, "configuration.xml").isFile());

        // Both values are changed after the save, so only a working restore brings back 8080 and
        // the saved secret.
        Configuration.setPropertyValue("svctest/port", 1234);
        Configuration.setPropertyValue("svctest/secret", "changed");
        assertTrue(SetupRunner.restore((SaveRestore) SetupRunner.provider(SaveRestore.class.getName()), saveSet));
        Configuration.update();
        assertEquals(8080, Configuration.getPropertyValue("svctest/port", 0));
        assertEquals("a password comes back as it was saved", "s3cret", Configuration.getPropertyValue("svctest/secret"));
        // An item from the platform install must also come back unchanged after the restore.
        assertEquals("http://127.0.0.1:8080/search/services/Search", Configuration.getPropertyValue("com.qualara.search.Search/endpoint"));
    }
}
