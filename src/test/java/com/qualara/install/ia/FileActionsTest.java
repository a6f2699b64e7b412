/*
 * Drives DeleteFile and UpdatePropertyFile through variables on an InstallerProxy. Each test
 * checks the status variable the action sets, SUCCESS or ERRORS, along with what is left on disk.
 * Each action reads its input from variables with its own prefix, VAR_DLTFILE_ or VAR_UPF_, and
 * reports through the _STATUS variable of that prefix.
 */
package com.qualara.install.ia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zerog.ia.api.pub.InstallerProxy;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file and property actions of the InstallAnywhere-style host. */
public class FileActionsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void deleteFileRemovesAWholeTree() throws Exception {
        // The nested folders d/x/y have a file at the bottom, so the deletion has to go down the
        // whole tree.
        File dir = tmp.newFolder("d", "x", "y");
        new File(dir, "f.txt").createNewFile();
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("VAR_DLTFILE_FILE", new File(tmp.getRoot(), "d").getPath());
        ip.setVariable("VAR_DLTFILE_FOE", "true");
        new DeleteFile().install(ip);
        assertEquals("SUCCESS", ip.getValue("VAR_DLTFILE_STATUS"));
        assertFalse(new File(tmp.getRoot(), "d").exists());
    }

    @Test
    public void updatePropertyFileSetsOneValueAndKeepsTheRest() throws Exception {
        File f = tmp.newFile("a.properties");
        Properties p = new Properties();
        p.setProperty("keep", "1");
        p.setProperty("port", "80");
        // The file starts with two properties, so the test can see that the one not named survives
        // the update.
        try (FileOutputStream out = new FileOutputStream(f)) { p.store(out, null); }
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("VAR_UPF_FILE", f.getPath());
        ip.setVariable("VAR_UPF_PROP", "port");
        // The value is given inside double quotes, but "8080" is read back, so the action strips
        // the surrounding quotes.
        ip.setVariable("VAR_UPF_VALUE", "\"8080\"");
        new UpdatePropertyFile().install(ip);
        Properties back = new Properties();
        try (FileInputStream in = new FileInputStream(f)) { back.load(in); }
        assertEquals("SUCCESS", ip.getValue("VAR_UPF_STATUS"));
        assertEquals("8080", back.getProperty("port"));
        assertEquals("1", back.getProperty("keep"));
    }

    @Test
    public void updatePropertyFileReportsAFileThatCannotBeMade() throws Exception {
        InstallerProxy ip = new InstallerProxy();
        // The parent folders do not exist, so the file cannot be written and the status must be
        // ERRORS.
        ip.setVariable("VAR_UPF_FILE", new File(tmp.getRoot(), "no/such/dir/a.properties").getPath());
        ip.setVariable("VAR_UPF_PROP", "port");
        ip.setVariable("VAR_UPF_VALUE", "1");
        new UpdatePropertyFile().install(ip);
        assertEquals("ERRORS", ip.getValue("VAR_UPF_STATUS"));
    }
}
