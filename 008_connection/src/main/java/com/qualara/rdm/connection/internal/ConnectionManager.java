/*
 * Keeps a name-to-provider registry in a lazily created singleton that is filled from the dbconfig
 * file on first use. Callers go through getConnectionProvider, which triggers getInstance and then
 * looks the name up, so the first lookup reads configuration. A null name stands for the current
 * default name in lookup, add and remove. reset drops the singleton so that the next call rebuilds
 * it and reads the configuration again.
 */
package com.qualara.rdm.connection.internal;

import com.qualara.rdm.connection.ConnectionExceptionUnknownName;
import com.qualara.rdm.connection.ConnectionProvider;
import com.qualara.rdm.connection.internal.configuration.ConfigFileSupport;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 *  <code>ConnectionManager</code> manages <code>ConnectionProvider</code>'s.
 *
 */
public class ConnectionManager
{

    /**
     * The name of the <CODE>ConnectionProvider</CODE> in case no provider name
     * is specified in getConnection/getDataSource.
     *
     * @see ConnectionFactory
     */
    public static final String DEFAULT_CONNECTION_NAME
            = "$$rdmConnection/defaultConnnection";

    /**
     * Starts as DEFAULT_CONNECTION_NAME; changeDefault replaces it, which redirects later
     * null-name lookups, additions and removals.
     */
    private String m_defaultName = DEFAULT_CONNECTION_NAME;

    /**
     * The synchronized wrapper guards individual get, put and remove calls.
     */
    private Map s_providers = Collections.synchronizedMap(new HashMap());

    private static ConnectionManager s_singleton = null;

    private ConnectionManager()
    {
    }

    /**
     * Gets a connection provider from the singleton instance.
     */
    public static ConnectionProvider getConnectionProvider( String name )
    	throws ConnectionExceptionUnknownName
    {
        ConnectionManager cm = getInstance();
        return cm.getConnectionProviderInternal(name);
    }

    public static ConnectionManager getInstance()
    {
        // The new manager is filled by ConfigFileSupport before it is stored, so fillManager runs
        // on an instance no caller can yet reach.
        if ( s_singleton == null )
        {
            ConnectionManager cm = new ConnectionManager();
            ConfigFileSupport cfs = new ConfigFileSupport();
            cfs.fillManager( cm );
            s_singleton = cm;
        }
        return s_singleton;
    }

    /**
     * Gets the provider registered under the given name, or the default
     * provider for <code>null</code>.
     */
    public ConnectionProvider getConnectionProviderInternal(String name)
        throws ConnectionExceptionUnknownName
    {
        if  (name == null)
        {
            name  = m_defaultName;
        }
        ConnectionProvider cp =
                (ConnectionProvider)s_providers.get( name );

        if (cp == null)
        {
            // The exception carries the resolved name, which is the default name when null was
            // passed.
            throw new ConnectionExceptionUnknownName(name);
        }
        return cp;
    }

    public void addConnectionProvider( String a_name, ConnectionProvider cp )
    {
        Log.debug("Add connection: " + cp );
        if  (a_name == null)
        {
            a_name  = m_defaultName;
        }
        // Adding under an existing name replaces the earlier provider without freeing it.
        s_providers.put( a_name, cp );
    }

    public void addConnectionProvider( ConnectionProvider cp )
    {
        String name = cp.getName();
        addConnectionProvider( name, cp );
    }

    public void removeConnectionProvider( String name )
    {
        if  (name == null)
        {
            name  = m_defaultName;
        }
        // Removal expects every registered provider to be an AbstractConnectionProvider; the entry
        // is removed before free is called on it.
        AbstractConnectionProvider cp =
                (AbstractConnectionProvider)s_providers.get( name );
        Log.debug("Remove connection: " + name + "(" + cp + ")");
        if (cp != null)
        {
            s_providers.remove( name );
            cp.free( );
        }
    }

    public boolean isDefaultSet()
    {
        // Checks only the fixed DEFAULT_CONNECTION_NAME key; fillManager uses it to decide whether
        // to register a JNDI default.
        return s_providers.containsKey( DEFAULT_CONNECTION_NAME );
    }

    public static void reset()
    {
        s_singleton = null;
    }

    /**
     * Changes the name of the default provider.
     */
    public void changeDefault( String newDefault )
    {
        m_defaultName = newDefault;
    }
}
