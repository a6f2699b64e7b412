/*
 * Installs and uninstalls the SavApi package with SavApiServiceInstaller, with the metadata
 * service's component directory pointed at a temporary folder through the Services directory
 * cache. The cache is cleared before the directory is added and again after the test, so the
 * mapping does not outlive it.
 */
package com.qualara.spssoutput.savapi.adapter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.setup.component.SetupContext;
import com.qualara.setup.component.services.Services;
import com.qualara.util.diraccess.DirInputStreamManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SavApiServiceInstallerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void forgetDirectories() {
        Services.clearCache();
    }

    @Test
    public void installsThePackageIntoTheMetadataEnginesFolderAndTakesItOut() throws Exception {
        File component = folder.newFolder("metadata-service");
        File pkg = folder.newFolder("package");
        Files.write(new File(pkg, "engine.properties").toPath(), "engine=SavApiEngine\n".getBytes("UTF-8"));
        Services.clearCache();
        // Maps the service GUID to the temporary component folder. The installer must then copy
        // engine.properties into the metadata-engines subfolder and remove it again on uninstall.
        Services.unitTestAddDirectory("429282d0-6949-11dd-ad8b-0800200c9a66", component);

        SavApiServiceInstaller installer = new SavApiServiceInstaller();
        installer.setSetupContext(new SetupContext());
        assertTrue(installer.install(new DirInputStreamManager(pkg), "savapi-adapter"));
        File installed = new File(component, "metadata-engines/engine.properties");
        assertTrue(installed.isFile());

        assertTrue(installer.uninstall("savapi-adapter"));
        assertFalse(installed.exists());
    }
}
