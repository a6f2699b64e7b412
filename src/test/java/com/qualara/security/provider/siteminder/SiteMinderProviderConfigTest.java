/*
 * Loads a SiteMinder provider configuration from a resource file, with its path resolved against
 * the working directory. Checks that the LDAP connection info built from the file names the search
 * directory corp.
 */
package com.qualara.security.provider.siteminder;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

public class SiteMinderProviderConfigTest {

    @Test
    public void theConnectionOfTheFileIsTheDefaultOne() {
        SiteMinderProviderConfig config = new SiteMinderProviderConfig(new File("src/test/resources/siteminder/authSiteMinder.xml"));
        assertEquals("corp", config.getLDAPConnectionInfo().getSearch().getSearchDirectoryName());
    }
}
