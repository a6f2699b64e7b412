package com.qualara.rdm.connection;

import java.sql.SQLException;

/**
 *  <code>Exception</code> which occurs due to problems requesting database
 *  connection.
 */

public class ConnectionExceptionSQL extends ConnectionException
{
    /**
     * Reports as SQL_EXCEPTION with the name as the single parameter and the SQL failure as the
     * cause.
     */
    public ConnectionExceptionSQL( String name, SQLException eX )
    {
        super( SQL_EXCEPTION, name, eX );
    }
}
