/*
 * Checks that NQuoter.nQuote leaves a statement unchanged when its SQL literals hold doubled
 * quotes.
 */
package com.qualara.rdm.connection.util.dao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NQuoterTest {

    @Test
    public void keepsQuotedQuotesOfAnSqlLiteral() {
        assertEquals("insert into T values ('it''s', '''')",
                NQuoter.nQuote("insert into T values ('it''s', '''')"));
    }
}
