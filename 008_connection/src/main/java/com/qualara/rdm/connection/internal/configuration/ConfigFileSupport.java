/*
 * Loads a dbconfig XML file with Castor into Datasources items and turns each item into a
 * ConnectionProvider registered with a ConnectionManager. The no-argument constructor picks the
 * file, loadFromFile parses it, and fillManager must run afterwards to create and register
 * providers. Each provider built from a driver or a data source opens its connection at creation
 * time. When no default provider results, a JNDI provider becomes the default.
 */
package com.qualara.rdm.connection.internal.configuration;

import com.qualara.crypto.server.ServerCrypto;
import com.qualara.rdm.connection.ConnectionProvider;
import com.qualara.rdm.connection.internal.ConnectionManager;
import com.qualara.rdm.connection.internal.ConnectionProviderJNDI;
import com.qualara.rdm.connection.internal.ConnectionProviderLocal;
import com.qualara.rdm.connection.internal.Log;
import com.qualara.rdm.connection.xml.rdmcon.Datasource;
import com.qualara.rdm.connection.xml.rdmcon.Datasources;
import com.qualara.rdm.connection.xml.rdmcon.DatasourcesItem;
import com.qualara.rdm.connection.xml.rdmcon.Driver;
import com.qualara.rdm.connection.xml.rdmcon.Property;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;

import javax.sql.DataSource;

import org.exolab.castor.xml.Unmarshaller;
import org.xml.sax.InputSource;

/**
 *
 * Reads datasource and driver definitions from a dbconfig file and
 * registers a <code>ConnectionProvider</code> for each of them.
 *
 */
public class ConfigFileSupport
{

    public static final String PROPNAME_CONFIG_FILE =
        "com.qualara.rdm.connect.configfile";

    public static final String DEFAULT_CONFIGFILE_NAME = "dbconfig.xml";

    private Datasources m_datasources;

    public ConfigFileSupport()
    {
        File theFile = null;
        // Check available methods to get access to the configfile

        //Check the Java properties to see if the config file name is there
        String theFileName = System.getProperty(PROPNAME_CONFIG_FILE);
        // Without the system property, dbconfig.xml is looked for relative to the current working
        // directory; if it is absent, nothing is loaded and m_datasources stays null.
        if (theFileName == null)
        {
            // as a default location for the file
            File defaultFile = new File(DEFAULT_CONFIGFILE_NAME);
            if (defaultFile.isFile())
            {
                Log.info("Using default dbconfig file:"+defaultFile.getAbsolutePath());
                theFile = defaultFile;
            }
        }
        else
        {
            File propFile = new File(theFileName);
            if (propFile.isFile())
            {
                Log.info("Using dbconfig file:"+propFile.getAbsolutePath()+" from System property: "+PROPNAME_CONFIG_FILE);
                theFile = propFile;
            }
        }

        if (theFile != null && theFile.isFile())
        {
            loadFromFile(theFile);
        }
        else if (theFile != null)
        {
            Log.error(theFile.getAbsolutePath()+" does not exist!");
        }
    }

    public ConfigFileSupport( File theFile )
    {
        loadFromFile( theFile );
    }

    /**
     * Any failure, including Error objects, is logged and leaves m_datasources unset, so
     * fillManager then registers only the JNDI default.
     */
    private void loadFromFile( File theFile )
    {
        try
        {
            Unmarshaller um = new Unmarshaller( Datasources.class );
            m_datasources = (Datasources) um.unmarshal(
                new InputSource(
                new FileInputStream(theFile)) );
        }
        catch (Throwable eT)	// Intercepting Error objects!
        {
            Log.error("Loading from file: "+theFile.getAbsolutePath(), eT );
        }
    }

    public void fillManager( ConnectionManager mgr )
    {
        if (m_datasources != null)
        {
            DatasourcesItem[] items = m_datasources.getDatasourcesItem();
            for (int iItems = 0; iItems < items.length; iItems++)
            {
                DatasourcesItem item = items[iItems];
                try
                {
                    Datasource dss  = item.getDatasource();
                    Driver drv      = item.getDriver();

                // When an item has both a driver and a datasource, the driver wins and the
                // datasource is ignored.
                if (drv != null)
                {
                    // throws exception with run-time problems...
                    ConnectionProvider cp = create(drv);

                    mgr.addConnectionProvider( cp );
                }
                else if (dss != null)
                {
                    // Throws exception with runtime problems getting
                    // Connection for the DataSource.
                    ConnectionProvider cp =create(dss);

                    // If things get this far then they worked.
                    mgr.addConnectionProvider( cp );
                }
                }
                catch (Throwable eT)	// intercept Error class objects too!
                {
                    // A failing item is logged and skipped, so the remaining items are still
                    // registered.
                    Log.error("Creating ConnectionProvider", eT );
                }
            }
        }
        if (!mgr.isDefaultSet() )
        {
            Log.info("Setup JNDI default database.");

            ConnectionProvider cp = new ConnectionProviderJNDI();
            // Passing null makes the manager store this provider under its current default name.
            mgr.addConnectionProvider(null,cp);
        }
    }

    /**
     * Builds a data source by reflection, applies the configured properties, then opens one
     * connection to hand to the provider. An item without a name becomes the default provider. Any
     * failure in these steps, whether a missing class, a bad setter or a refused login, is wrapped
     * in ConnectionExceptionCreate with the provider name.
     */
    public ConnectionProvider create(Datasource dss)
        throws ConnectionExceptionCreate
    {
        String name = dss.getName();
        if (name == null)
            name = ConnectionManager.DEFAULT_CONNECTION_NAME;

        String javaclass = dss.getJavaclass();
        String user = dss.getUser();
        String dbPassword = dss.getPassword();

        try {
            // step 0: create
            Class clazz = Class.forName(javaclass);
            // The data source class needs a public no-argument constructor.
            Constructor c = clazz.getConstructor();
            DataSource ds = (DataSource)c.newInstance(null);

            // step 1: set properties
            Property[] pp = dss.getProperty();
            int    np = pp.length;
            // Properties are applied in file order, and the first failing setter aborts the whole
            // item.
            for (int ip=0;ip<np;ip++)
            {
                Property p = pp[ip];
                String pn = p.getName();
                String pv = p.getValue();
                    doSet(ds,clazz,pn,pv);
            }

            // step 2: getConnection
            String password = ServerCrypto.decrypt(dbPassword);
            Connection connection=null;

            // Credentials are used only when both the user and the decrypted password are
            // non-null; otherwise the data source's own settings apply.
            if ((user != null && password != null))
                {connection = ds.getConnection(user , password);}
            else {connection = ds.getConnection(); }

            return new ConnectionProviderLocal(name,connection);
        }
        catch (Throwable eT)
        {
            throw new ConnectionExceptionCreate(name, eT);
        }
    }

    /**
     * Calls a public one-String-argument setter found by prefixing "set" to the property name, so
     * property ServerName invokes setServerName(value). The lookup is case-sensitive, so the
     * name's case must match the setter.
     */
    private void doSet(DataSource ds,
                        Class clazz,
                        String propname,
                        String value)
        throws NoSuchMethodException,
            IllegalAccessException,
            InvocationTargetException
    {
        // setters take a single String argument.
        String methodName = "set"+propname;

        Method  method = clazz.getMethod( methodName,new Class[]{String.class} );
        method.invoke( ds, new Object[]{value} );
    }  // doSet


    /**
     * Opens a connection through DriverManager using the configured JDBC URL, with credentials
     * only when both user and decrypted password are present. A null name makes it the default
     * provider, and any failure becomes ConnectionExceptionCreate.
     */
    public ConnectionProvider create(Driver drv)
        throws ConnectionExceptionCreate
    {

        String name = drv.getName();

        if (name == null)
            name = ConnectionManager.DEFAULT_CONNECTION_NAME;

        String javaclass = drv.getJavaclass();
        String url = drv.getJdbcURL();
        String dbUser = drv.getUser();
        String dbPassword = drv.getPassword();

        try {
            // step 1: DriverManager.getConnection
            dbPassword = ServerCrypto.decrypt(dbPassword);
            // Loading the class lets the JDBC driver register itself with DriverManager before the
            // connection request.
            Class.forName(javaclass);
            Connection connection=null;
            if ((dbUser != null && dbPassword != null))
                {
                connection = DriverManager.getConnection(url , dbUser,dbPassword);
                }
            else {
                connection = DriverManager.getConnection(url );
            }
            return new ConnectionProviderLocal(name,connection);
        }
        catch (Throwable eX)
        {
            throw new ConnectionExceptionCreate(name, eX);
        }
    }

    /**
     * Creates no connection here; a null name makes the ConnectionProviderJNDI constructor throw
     * NullPointerException.
     */
    public ConnectionProvider create( String jndiname )
    {
    	return new ConnectionProviderJNDI( jndiname );
    }

}
