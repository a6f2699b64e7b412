/*
 * Builds small zip and tar.gz archives in a temporary folder and expands them with ArcExpandBean,
 * ArchiveExpander.main, ExpandTarBean and the ExpandArchive action. Each zip entry holds its own
 * name as UTF-8 text, so reading an expanded file back shows which entry it came from. The bean
 * tests set archive and destination through setters. The ExpandArchive tests pass them as
 * installer variables and read the outcome from VAR_EA_STATUS.
 */
package com.qualara.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardBeanEvent;
import com.qualara.install.ia.ExpandArchive;
import com.zerog.ia.api.pub.InstallerProxy;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.apache.tools.tar.TarEntry;
import org.apache.tools.tar.TarOutputStream;
import java.util.zip.GZIPOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Archive expansion by the wizard beans and the InstallAnywhere-style action. */
public class ArchiveActionsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Names ending in "/" stand for folder entries; every other name becomes a file whose content
     * is that name.
     */
    private File zip(String... entries) throws Exception {
        File f = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                out.write(e.getBytes(StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    @Test
    public void arcExpandBeanExpandsIntoTheResolvedFolder() throws Exception {
        ArcExpandBean bean = new ArcExpandBean();
        Wizard wizard = new Wizard();
        // Adding the bean to the wizard's tree ties it to the wizard whose product property the
        // destination refers to.
        wizard.getWizardTree().add(bean);
        wizard.getProductProperties().setProperty("files1.absoluteInstallLocation", tmp.getRoot().getPath());
        bean.setArchiveFile(zip("lib/", "lib/a.txt", "b.txt").getPath());
        // $P(files1.absoluteInstallLocation) resolves to the temporary root, so the files land
        // under root/out/.
        bean.setDestDirectory("$P(files1.absoluteInstallLocation)/out/");
        bean.execute(new WizardBeanEvent(wizard.getUI()));
        assertEquals("lib/a.txt", Files.readString(new File(tmp.getRoot(), "out/lib/a.txt").toPath()));
        assertEquals("b.txt", Files.readString(new File(tmp.getRoot(), "out/b.txt").toPath()));
    }

    @Test
    public void archiveExpanderMakesTheFolderOfAFileThatHasNoFolderEntry() throws Exception {
        File out = new File(tmp.getRoot(), "x");
        // The zip holds only "sub/c.txt" and no "sub/" entry, so the folder must be made while the
        // file is written.
        com.qualara.utils.install.ArchiveExpander.main(new String[] { zip("sub/c.txt").getPath(), out.getPath() });
        assertEquals("sub/c.txt", Files.readString(new File(out, "sub/c.txt").toPath()));
    }

    @Test
    public void expandTarBeanExpandsATarGz() throws Exception {
        File tgz = tmp.newFile("a.tar.gz");
        try (TarOutputStream out = new TarOutputStream(new GZIPOutputStream(new FileOutputStream(tgz)))) {
            TarEntry e = new TarEntry("dir/c.txt");
            // TarOutputStream needs the entry size, here the 3 bytes of "abc", before the data is
            // written.
            e.setSize(3);
            out.putNextEntry(e);
            out.write("abc".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        ExpandTarBean bean = new ExpandTarBean();
        bean.setArchiveFile(tgz.getPath());
        bean.setDestDirectory(tmp.getRoot().getPath() + "/t/");
        // No wizard is attached here, and the destination is a plain path with no $P(...) in it.
        bean.execute(new WizardBeanEvent(null));
        assertEquals("abc", Files.readString(new File(tmp.getRoot(), "t/dir/c.txt").toPath()));
    }

    @Test
    public void expandArchiveRefusesAnEntryOutsideTheDestination() throws Exception {
        File dest = tmp.newFolder("dest");
        InstallerProxy ip = new InstallerProxy();
        // The second entry climbs out of the destination with "../". The status must therefore be
        // ERRORS, and no evil.txt may appear in the parent folder.
        ip.setVariable("VAR_EA_ARCHIVE", zip("ok.txt", "../evil.txt").getPath());
        ip.setVariable("DESTINATION_DIRECTORY", dest.getPath() + "/");
        new ExpandArchive().install(ip);
        assertEquals("ERRORS", ip.getValue("VAR_EA_STATUS"));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void expandArchiveReportsAMissingArchive() throws Exception {
        InstallerProxy ip = new InstallerProxy();
        // none.zip is never created, so the action has no archive to open.
        ip.setVariable("VAR_EA_ARCHIVE", new File(tmp.getRoot(), "none.zip").getPath());
        ip.setVariable("DESTINATION_DIRECTORY", tmp.getRoot().getPath() + "/");
        new ExpandArchive().install(ip);
        assertEquals("ERRORS", ip.getValue("VAR_EA_STATUS"));
    }
}
