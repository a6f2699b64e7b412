/*
 * Seeds the content types service from a test list and checks its extension lookups in both
 * directions, the adding of an extension to a file name, and the icon of a built-in type.
 */
package com.qualara.configsys.contenttype;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.qualara.configsys.contenttype.internal.Base;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;

public class ContentTypesServiceTest
{
    @After
    public void unseed()
    {
        // Seeding null after each test drops the test list, so later tests see the service
        // unseeded.
        ContentTypesServiceFactory.seedUnitTestContentTypes(null);
    }

    @Test
    public void answersTypeNamesExtensionsAndIconsFromTheContentTypesList() throws Exception
    {
        ContentTypesServiceFactory.seedUnitTestContentTypes(new File("src/test/resources/services/icons/svctest.icons"));
        ContentTypesService service = ContentTypesServiceFactory.getLocalInstance();
        // The extensions come back as an array in a fixed order, svt before svtx.
        assertArrayEquals(new String[]{"svt", "svtx"}, service.getExtensions("application/x-svctest"));
        assertEquals(Collections.singletonList("application/x-svctest"), service.getMimetypesForExtension("svtx"));
        // A name without an extension gets .svt added; a name already ending in an extension of
        // the type is left as it is.
        assertEquals("report.svt", service.ensureExtension("report", "application/x-svctest"));
        assertEquals("report.svtx", service.ensureExtension("report.svtx", "application/x-svctest"));
        assertNotNull("built-in types have an icon", service.getIcon(Base.MIME_FOLDER));
    }
}
