/*
 * Reads variable, category and custom attribute metadata from a data file, opening a new
 * SavApiCaller connection for each request. The static block fills the PES host, port and secure
 * flag once from the URLPrefix setting. Each public method then calls initConnectionInfo to reload
 * the data file server settings and the token credentials. It connects with both sets plus the
 * file location, runs one caller query and disconnects in a finally block. Results come back as
 * the schema types the metadata engine base expects.
 */
package com.qualara.spssoutput.savapi.adapter;

import com.qualara.configsys.Configuration;
import com.qualara.language.I18nText;
import com.qualara.language.StringWorksBase;
import com.qualara.pev.internal.metadata.ws.MetadataEngineBase;
import com.qualara.pev.schema.CategoryQuery;
import com.qualara.pev.schema.CategoryType;
import com.qualara.pev.schema.CustomAttributesQuery;
import com.qualara.pev.schema.CustomAttributesType;
import com.qualara.pev.schema.MetadataQuery;
import com.qualara.pev.schema.QualifierMetaType;
import com.qualara.pev.schema.VariableMetaType;
import com.qualara.security.token.SSOSecurityToken;
import com.qualara.security.token.UserNameToken;

import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * This class implements the operations that most variable browsers use.
 * It operates on the data file directly, not a related configuration one.
 * <br>
 * This engine currently does not support SSO security tokens and fails if such token is supplied. 
 */
public class SavApiEngine 
    extends MetadataEngineBase
{
    private static Logger c_logger = Logger.getLogger(SavApiEngine.class);

    /**
     * Runs once at class load. The three static PES fields it fills are declared below without
     * initializers, so Java keeps the values set here; giving them initializers would overwrite
     * these values.
     */
    static
    {
        // Get the location information for PES now...
        initPESLocation();
    }
    
    private static String c_pesHost;
    private static String c_pesPort;
    private static boolean c_pesSecure;
    
    /**
     * Data file server settings, reloaded from configuration on every request by
     * initConnectionInfo; the retry count and delay stay strings and go to connect as read.
     */
    private String i_jdbcHost;
    private String i_jdbcPort;
    private boolean i_jdbcSecure;
    private String i_jdbcAdditionalServers;
    private boolean i_jdbcLoadBalance;
    private String i_jdbcRetryCount;
    private String i_jdbcRetryDelay;
    
    /**
     * Credentials taken from the security token on each request; a missing provider is replaced by
     * Native.
     */
    private String i_pesUserid;
    private String i_pesPassword;
    private String i_pesProvider;
    private Object i_pesSSOToken; // TODO: Needs to be handled when a solution is available.
    
    /**
     * Set up the current host, port, etc. so it does not need to be completed later.
     * Primarily, this takes information partially from the token and partially 
     * from the configuration manager.
     * @throws RemoteException 
     */
    private void initConnectionInfo() throws RemoteException
    {
        // Missing or blank settings fall back to these defaults through getServerConfig; the two
        // boolean settings use the Configuration overload that takes a default instead.
        i_jdbcHost = getServerConfig("savapi.datafile.server.host", "localhost");
        i_jdbcPort = getServerConfig("savapi.datafile.server.port", "18886");
        i_jdbcSecure = Configuration.getPropertyValue("savapi.datafile.server.secure", false);
        i_jdbcLoadBalance = Configuration.getPropertyValue("savapi.datafile.load.balance", true);
        i_jdbcAdditionalServers = getServerConfig("savapi.datafile.additional.servers", "");
        i_jdbcRetryCount = getServerConfig("savapi.datafile.retry.count", "2"); 
        i_jdbcRetryDelay = getServerConfig("savapi.datafile.retry.delay", "3"); 
        
        // An SSO token that is not also a UserNameToken takes this branch; if its encoded form
        // cannot be read, the failure is reported as a RemoteException carrying the localized
        // SSONotSupported message instead of the original exception.
        if( ! (securityToken instanceof UserNameToken) && 
             (securityToken instanceof SSOSecurityToken) )
        {
            try
            {
                i_pesSSOToken = ((SSOSecurityToken)securityToken).getEncodedToken();
            }
            catch( Exception ex )
            {
                // Not yet supported...
                I18nText i18n = StringWorksBase.getI18nText(Locale.getDefault());
                String error = i18n.get("savapi/error/SSONotSupported");
                throw new RemoteException( error );
            }            
        }
        
        // These casts expect a UserNameToken; a null provider is replaced below, so connect
        // receives a non-null provider name.
        i_pesUserid = ((UserNameToken)securityToken).getUsername();
        i_pesPassword = ((UserNameToken)securityToken).getPassword();
        i_pesProvider = ((UserNameToken)securityToken).getProvider();
        if( i_pesProvider == null )
        {
            i_pesProvider = "Native";
        }
    } // initConnectionInfo

    /**
     * Get the PES location information
     */
    private static void initPESLocation()
    {
        try
        {
            // A missing URLPrefix makes the URI constructor throw NullPointerException, and a URI
            // without a scheme makes getScheme return null so equalsIgnoreCase throws it; both
            // cases land in the catch below.
            URI pesUri = new URI(Configuration.getPropertyValue("URLPrefix"));
            c_pesHost = pesUri.getHost();
            c_pesSecure = pesUri.getScheme().equalsIgnoreCase("https");
            int portNum = pesUri.getPort(); 
            if( portNum == -1 )
            {
                portNum = (c_pesSecure? 443 : 80);
            }
            c_pesPort = String.valueOf( portNum );
        }
        catch( URISyntaxException | NullPointerException e )
        {
            // Falls back to an insecure localhost:80 PES so class loading still succeeds.
            c_logger.error("Severe error getting URI for PES.", e);
            c_pesHost = "localhost";
            c_pesPort = "80";
            c_pesSecure = false;
        }
    }
    
    /**
     * Get the configuration info for an item if it is non-empty; otherwise use defaultValue
     * @param key
     * @param defaultValue
     * @return
     */
    private String getServerConfig( String key, String defaultValue )
    {
        // Treats an empty string like a missing key, so a blank configuration entry cannot clear a
        // default.
        String value = Configuration.getPropertyValue( key );
        if( value == null || value.length() == 0) { value = defaultValue; }
        return value;
    } // getServerConfig
    
    @Override
    public CategoryType[] getAllCategories( CategoryQuery query ) throws Exception
    {
        // Must run before connect, since connect reads the fields it fills.
        initConnectionInfo();
        
        SavApiCaller savApiCaller = new SavApiCaller();
        CategoryType[] result = null;
        try
        {
            savApiCaller.connect( i_jdbcHost, i_jdbcPort, i_jdbcSecure, i_jdbcLoadBalance, i_jdbcAdditionalServers, i_jdbcRetryCount, i_jdbcRetryDelay, 
                                  c_pesHost, c_pesPort, c_pesSecure, i_pesUserid, i_pesPassword, i_pesProvider, query.getLocation() );
            
            String variableName = query.getVariableName();
            // TODO: Consider adding paging to this call...
            result = savApiCaller.getAllCategoriesMeta( variableName );
        }
        finally
        {
            // Runs even when connect or the query throws, so each request releases its caller.
            savApiCaller.disconnect();
        }
        return result;
    }

    @Override
    public QualifierMetaType[] getAllVariableMetadata( MetadataQuery query )
    throws Exception
    {
        initConnectionInfo();
        SavApiCaller savApiCaller = new SavApiCaller();
        
        ArrayList<VariableMetaType> result = null;
        try
        {
            String path = query.getLocation();
            URI uri = new URI( path );
            if( "file".equals( uri.getScheme() ) )
            {
                path = uri.getPath();
            }
            
            try
            {
                // If this connect fails, the catch retries only a path starting with a slash and
                // two backslashes, with every backslash turned into a forward slash:
                // /\\server\share\a.sav becomes ///server/share/a.sav. An error from that retry
                // propagates, and any other path rethrows the first error.
                savApiCaller.connect( i_jdbcHost, i_jdbcPort, i_jdbcSecure, i_jdbcLoadBalance, i_jdbcAdditionalServers, i_jdbcRetryCount, i_jdbcRetryDelay, 
                                      c_pesHost, c_pesPort, c_pesSecure, i_pesUserid, i_pesPassword, i_pesProvider, path );
            }
            catch( Exception e )
            {
                // A UNC path may need forward slashes to be reachable
                if( path.startsWith("/\\\\" ) )
                {
                    savApiCaller.connect( i_jdbcHost, i_jdbcPort, i_jdbcSecure, i_jdbcLoadBalance, i_jdbcAdditionalServers, i_jdbcRetryCount, i_jdbcRetryDelay, 
                                          c_pesHost, c_pesPort, c_pesSecure, i_pesUserid, i_pesPassword, i_pesProvider, path.replace("\\", "/") );
                }
                else
                {
                    throw e;
                }
            }
            
            // TODO: Consider adding paging to this call...
            result = savApiCaller.getAllVariablesMeta();
        }
        finally
        {
            savApiCaller.disconnect();
        }
        
        // All variables are returned inside one QualifierMetaType, in the order the caller
        // returned them.
        VariableMetaType[] allVars = result.toArray( new VariableMetaType[result.size()]);
        QualifierMetaType[] allQual = new QualifierMetaType[1];
        allQual[0] = new QualifierMetaType();
        allQual[0].setVariableMetaData( allVars );
        return allQual;
    } // getAllVariableMetadata
    
    @Override
    public CustomAttributesType[] getCustomAttributes( CustomAttributesQuery query )
    throws Exception
    {
        initConnectionInfo();
        
        SavApiCaller savApiCaller = new SavApiCaller();
        CustomAttributesType[] result = null;
        try
        {
            savApiCaller.connect( i_jdbcHost, i_jdbcPort, i_jdbcSecure, i_jdbcLoadBalance, i_jdbcAdditionalServers, i_jdbcRetryCount, i_jdbcRetryDelay, 
                                  c_pesHost, c_pesPort, c_pesSecure, i_pesUserid, i_pesPassword, i_pesProvider, query.getLocation() );

            String variableName = query.getVariableName();
            // Same connect, query and disconnect lifecycle as getAllCategories, without the file
            // URI handling, so the location reaches connect as given.
            result = savApiCaller.getCustomAttributesMeta(variableName);
        }
        finally
        {
            savApiCaller.disconnect();
        }
        return result;
    }
} // class SavApiEngine
