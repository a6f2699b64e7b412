package com.qualara.vis.implementation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.Test;

/**
 * The made-up row of an empty table cell on a printed page, and the sign-in the default credential
 * helper hands to a data source.
 */
public class PagingAndSignInRulesTest {

    @Test
    public void emptyCellRowHoldsItsFacetValuesInFacetAndLabelColumns() {
        ExtraRow row = new ExtraRow(new String[] {"region", null, "year"}, new String[] {"North", "x", "2001"},
                Collections.singletonList(new Relabeling("region", "regionName")));
        assertEquals("North", row.getString("region"));
        assertEquals("North", row.getString("regionName"));
        assertEquals(2001, row.getDouble("year"), 0);
        assertNull(row.getString("sales"));
        assertTrue(Double.isNaN(row.getDouble("sales")));
        assertTrue(Double.isNaN(row.getDouble("region")));
    }

    @Test
    public void heldSignInIsUsedPerSourceElseDefault() {
        CredentialsImpl credentials = new CredentialsImpl();
        BasicCredentialHelper helper = new BasicCredentialHelper();
        credentials.setCredentials(null, "guest", "g".toCharArray());
        credentials.setCredentials("sales", "ann", "secret".toCharArray());
        assertEquals("ann", credentials.getUser("sales"));
        assertArrayEquals("secret".toCharArray(), credentials.getPassword("sales"));
        assertEquals("guest", credentials.getUser("stock"));
        assertArrayEquals("g".toCharArray(), credentials.getPassword("stock"));
        assertTrue(helper.requestCredentials("sales", credentials, false));

        // A refused sign-in is forgotten; the default is left.
        credentials.clear("sales");
        assertEquals("guest", credentials.getUser("sales"));
        assertFalse(helper.requestCredentials("sales", null, false));
    }
}
