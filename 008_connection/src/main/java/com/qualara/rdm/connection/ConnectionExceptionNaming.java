package com.qualara.rdm.connection;

import javax.naming.NamingException;

/**
 *  <code>Exception</code> which indicates a JNDI naming problem. A
 *  <code>ConnectionProvider</code> was not found with the given name.
 */

public class ConnectionExceptionNaming extends ConnectionException
{
    /**
     * Only the provider name is a message parameter; the naming failure travels as the cause.
     */
    public ConnectionExceptionNaming( String name, NamingException eX )
    {
        super( JNDI_NAMING_EXCEPTION, new Object[]{name}, eX );
    }
}
