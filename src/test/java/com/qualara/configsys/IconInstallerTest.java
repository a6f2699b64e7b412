/*
 * Installs a plug-in's MIME types and icons into a test database, checks the type's extensions and
 * small icon through the MIME manager, then uninstalls the plug-in and checks that the type is
 * gone. The base installer must be set up in install mode before the icon installer runs with the
 * same context.
 */
package com.qualara.configsys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.configsys.internal.MimeManager;
import com.qualara.configsys.internal.xml.mimetypes.ContentType;
import com.qualara.configsys.internal.xml.mimetypes.Contenttypes;
import com.qualara.language.StringWorksBase;
import com.qualara.rdm.connection.TestDb;
import com.qualara.setup.component.SetupContext;
import com.qualara.util.diraccess.DirInputStreamManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;

public class IconInstallerTest
{
    @After
    public void tearDown() throws Exception
    {
        // Releases the test database taken in the test, so the next test does not start with it.
        TestDb.release();
    }

    private static ContentType find(String mimeType)
    {
        MimeManager mimeManager = MimeManagerFactory.create();
        // The cache is dropped so the lookup reflects the latest install or uninstall rather than
        // an earlier read.
        mimeManager.invalidateCache();
        Contenttypes contenttypes = mimeManager.getContentTypes(StringWorksBase.getI18nText(Locale.ENGLISH));
        // A linear search over the English content types; null when no type has the MIME type.
        for (ContentType contentType : contenttypes.getContentType())
            if (contentType.getMimeType().equals(mimeType))
                return contentType;
        return null;
    }

    @Test
    public void installsMimeTypesAndIconsOfAPluginAndRemovesThem() throws Exception
    {
        TestDb.use();
        SetupContext context = new SetupContext();
        context.setMode(SetupContext.MODE_INSTALL);
        Installer installer = new Installer();
        installer.setSetupContext(context);
        assertTrue(installer.setup());
        IconInstaller iconInstaller = new IconInstaller();
        iconInstaller.setSetupContext(context);
        // The plug-in's files are read from the icons directory under the plug-in ID that
        // uninstall later names.
        iconInstaller.install(new DirInputStreamManager(new File("src/test/resources/services/icons")), "svctest-icons");

        ContentType contentType = find("application/x-svctest");
        // Both sides become sorted sets, so the extensions may come back in any order.
        assertEquals(new java.util.TreeSet<String>(Arrays.asList("svt", "svtx")), new java.util.TreeSet<String>(Arrays.asList(contentType.getExtension())));
        ByteArrayOutputStream icon = new ByteArrayOutputStream();
        MimeManagerFactory.create().sendIcon(icon, "application/x-svctest", MimeManager.ICON_SMALL);
        // The small icon's bytes are compared, read as UTF-8 text, with the content of the icon
        // resource.
        assertEquals("GIF89a small icon", icon.toString("UTF-8"));

        iconInstaller.uninstall("svctest-icons");
        assertEquals(null, find("application/x-svctest"));
    }
}
