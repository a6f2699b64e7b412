package com.qualara.rdm.connection.internal;

import com.qualara.rdm.connection.ConnectionException;
import com.qualara.rdm.connection.ConnectionExceptionUnknownName;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 *  Implementation of a <code>ConnectionProvider</code>
 *  that gets its Connection's from a JNDI DataSource
 *
 */

public class ConnectionProviderJNDI extends AbstractConnectionProvider
{

	/**
	 * Tried in this order when no working JNDI name is cached yet; the empty prefix tries the bare
	 * name first.
	 */
	static private String[] JNDI_PREFIXES =
		{
			"", "java:", "java:comp/env/" };
	/**
	 * Created lazily on the first getDataSource call.
	 */
	private transient InitialContext m_initialContext;
	private String m_jndiName;

	// Default JNDI name of the platform data source.
	public static final String PLATFORM_DEFAULT_JNDI_DATASOURCE_NAME =
    	"jdbc/spss/PlatformDS";

	/** Create a ConnectionProviderJNDI with a default name.
	 */
	public ConnectionProviderJNDI()
	{
		super(PLATFORM_DEFAULT_JNDI_DATASOURCE_NAME);
	}

	/** Create a ConnectionProviderJNDI with a specific <code>name</code>.
	 *  <p>
	 *  <code>name</code> cannot be null! 
	 *  @param name the name of the providers provided connection.
	 */
	public ConnectionProviderJNDI(String name)
	{
		super(name);
		
		if (name == null)
		{
			// Checked after super, so the superclass constructor has already run with null.
			throw new NullPointerException();
		}
	}

    /**
     * obtains a connection via <code>getDataSource().getConnection()</code>.
     * @see ConnectionProvider#getConnection
     */
    public java.sql.Connection getConnection() throws ConnectionException
    {
        try
        {
            return getDataSource().getConnection();
        }
        catch (java.sql.SQLException eX)
        {
            // Wrapped as SQL_EXCEPTION with the SQLException passed as the single message
            // parameter.
            throw new ConnectionException(ConnectionException.SQL_EXCEPTION, eX);
        }
    }

    /**
     * Returns a <CODE>javax.sql.DataSource</CODE> for <CODE>getName()</CODE>
     *
     * @return a <CODE>javax.sql.DataSource</CODE>
     * @exception ConnectionExceptionUnknownName  An exception occurred.
     * @see javax.sql.DataSource
     * @see ConnectionProvider#getDataSource
     */
    public javax.sql.DataSource getDataSource() throws ConnectionExceptionUnknownName
    {
        try
        {
            if (m_initialContext == null)
                m_initialContext = new InitialContext();

            // Once a prefix has worked, later calls look up only that name; a failure then goes to
            // the outer catch as an unknown name, without retrying the other prefixes.
            if (m_jndiName != null)
            {
                return (DataSource) m_initialContext.
                    lookup(m_jndiName);
            }

            for (int idx = 0; idx < JNDI_PREFIXES.length; idx++)
            {

                String jndi_prefix = JNDI_PREFIXES[idx];
                String jndi_name = jndi_prefix + getName();

                try
                {
                    DataSource theResult =
                        (DataSource) m_initialContext.lookup(
                            jndi_name
                    );

                    // A null lookup result counts as a miss and the next prefix is tried.
                    if (theResult != null)
                    {
                        // Keep the successful name for next time.
                        m_jndiName = jndi_name;
                        return theResult;
                    }
                }
                catch (NamingException eN)
                {
                    // not found under this prefix, try the next one
                }
            }
        }
        catch (NamingException eX)
        {
            // Reached only when the context cannot be created or the cached name fails.
            throw new ConnectionExceptionUnknownName(getName(), eX);
        }

        // Every prefix missed, for example "jdbc/spss/PlatformDS", "java:jdbc/spss/PlatformDS" and
        // "java:comp/env/jdbc/spss/PlatformDS".
        throw new ConnectionExceptionUnknownName(getName());
    }

    public String toString()
    {
        return super.toString()+" jndi: "+m_jndiName;
    }

    private static final long serialVersionUID = 15;
}
