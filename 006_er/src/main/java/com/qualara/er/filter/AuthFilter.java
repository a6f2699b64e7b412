/*
 * A servlet filter that loads an SSO adapter class at startup, asks that adapter to authenticate
 * each request, and records the outcome as request attributes before pinging applications and
 * passing the request on. init must run first: it stores the encoding and fills the static adapter
 * field that doFilter reads. The state in the adapter's credential map picks the branch. A
 * negotiating state ends the request without calling the chain, a complete state exposes the
 * token, and any other result or failure marks the request as not using SSO.
 */
package com.qualara.er.filter;

import com.qualara.er.ERConstants;
import com.qualara.er.sso.authenticator.SessionAuthenticator;
import com.qualara.er.util.ERLogger;
import com.qualara.er.util.PingHelper;

import java.io.IOException;
import java.util.Map;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class AuthFilter implements Filter, ERConstants
{
    private String SSO_ADAPTER_CLASS = null;
    
    static final String COPYRIGHT = "Copyright SPSS Inc. 2006";

    private FilterConfig i_filterConfig;

    private static ERLogger erLogger = new ERLogger("AuthFilter.class");

    private String i_encoding = null;
    
    /**
     * Static, so one adapter instance is shared by every instance of this filter and every request
     * thread; each successful load replaces it, and it stays null if no load succeeds.
     */
    public static SessionAuthenticator SessionAuthenticatorKlass = null;

    /**
     * Key and values read from the adapter's credential map; SSO_TOKEN also names the request
     * attribute that carries the token bytes on to later code.
     */
    public static final String SSO_AUTH_STATE = "ssoAuthState";    
    public static final String BYTE_ARRAY_SSO_TOKEN = "SSO_TOKEN";

    /**
     * SSO_UNINITIALIZED and SSO_REVISIT are not tested in doFilter, so either state takes the
     * branch that sets use-sso to false.
     */
    public static final String SSO_UNINITIALIZED = "UNINITIALIZED";    
    public static final String SSO_NEGOTIATING = "NEGOTIATING";
    public static final String SSO_COMPLETE = "COMPLETE";
    public static final String SSO_REVISIT = "REVISIT";


    /**
     * Init method for this filter
     * 
     * @param FilterConfig
     *                object
     * @return nothing
     */
    public void init(FilterConfig filterConfig) throws ServletException
    {
        i_filterConfig = filterConfig;
                
        // Null when the parameter is absent, in which case doFilter leaves the request's character
        // encoding alone.
        i_encoding = i_filterConfig.getInitParameter("PARAMETER_ENCODING");        

        SSO_ADAPTER_CLASS = i_filterConfig.getInitParameter("SSO_ADAPTER_CLASS");
        // Load failures are only logged, so init still succeeds and every request then runs
        // without SSO.
        loadSSOAdapterClasses( SSO_ADAPTER_CLASS );
    }

    /**
     * AuthFilter main logic. Detects SSO through the loaded adapter, then pings applications.
     * 
     * @param ServletRequest
     * @param ServletResponse
     * @param FilterChain
     * @return nothing
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
            throws IOException, ServletException
    {
        /*
         * Apply the configured parameter encoding, if any, to the request.
         */

         
        if(i_encoding != null)
        {
            // Set before anything reads a parameter, because the servlet API ignores a new
            // encoding once parameters have been parsed.
            request.setCharacterEncoding(i_encoding);
        }
        
        try
        {
            if(SessionAuthenticatorKlass != null)
            {
                Map credentialMap = SessionAuthenticatorKlass.authenticate(request, response);
                if( credentialMap != null )
                {
                    String ssoAuthStateValue = (String) credentialMap.get( SSO_AUTH_STATE );

                    // While negotiating, the filter returns at once and skips both the ping and
                    // the rest of the chain, so nothing further in the chain sees this request.
                    if( ssoAuthStateValue.equals( SSO_NEGOTIATING ) )
                    {
                        return;
                    }
                    else if( ssoAuthStateValue.equals( SSO_COMPLETE ) )
                    {
                        // The token moves from the map to a request attribute under the same key,
                        // and this is the only place use-sso becomes true.
                        request.setAttribute(BYTE_ARRAY_SSO_TOKEN, (byte[]) credentialMap.get( BYTE_ARRAY_SSO_TOKEN ));
                        request.setAttribute("use-sso", "true");
                    }
                    else
                    {
                        request.setAttribute("use-sso", "false");
                    }
                }
                else
                {
                    erLogger.logDebug("Credential map is null. Check previous errors.");
                    request.setAttribute("use-sso", "false");

                }
            }
            else
            {
                erLogger.logDebug("Error loading adapter.");
                request.setAttribute("use-sso", "false");        
            }
        }
        catch(Exception ssoProviderException )
        {
            // Any exception from the adapter or from reading its map is logged and downgraded to
            // use-sso false, so the request still proceeds.
            erLogger.logError("Error detecting SSO.",ssoProviderException);
            request.setAttribute("use-sso", "false");        
        }
        
        try
        {
            // Runs for every request that negotiation did not stop, whether or not SSO was
            // detected; the cast assumes an HTTP request.
            PingHelper.pingApplications( (HttpServletRequest) request);
            
            filterChain.doFilter(request, response);
        }
        catch (IOException ioe)
        {
            erLogger.logError("IO Error", ioe);
            throw ioe;
        }
        catch (ServletException se)
        {
            erLogger.logError("Servlet error", se);
            throw se;
        }
        catch (Exception e)
        {
            // IOException and ServletException from the ping or the chain are rethrown as they are
            // after logging, and anything else is wrapped so the method throws only its declared
            // types.
            erLogger.logError("Unexpected error", e);
            throw new ServletException(e);
        }
    }

    /**
     * Destroy method for this filter
     * 
     * @param nothing
     * @return nothing
     */
    public void destroy()
    {
        // Only the config is dropped; the static adapter stays set.
        i_filterConfig = null;
    }
    
    private void loadSSOAdapterClasses(String sSSOAdapterImplClassName)
    {
        if(sSSOAdapterImplClassName != null)
        {
          // The thread's context class loader is used so the adapter class can come from the web
          // application's own classes.
          ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if(cl != null)
            {
                try
                {   
                    // Load and instantiate the adapter class
                    Class authClass = cl.loadClass(sSSOAdapterImplClassName);
                    // The class needs a public no-argument constructor. A class that is not a
                    // SessionAuthenticator fails the cast before the assignment and lands in the
                    // generic catch, which leaves the field as it was.
                    SessionAuthenticatorKlass = (SessionAuthenticator) ( ( authClass != null ) ? authClass.newInstance() : null);
                    erLogger.logInfo("Thread.currentThread().getContextClassLoader()." + "(" + sSSOAdapterImplClassName  + ")  success.");
                }
                catch(ClassNotFoundException clNFEx)
                {
                    erLogger.logDebug( "ClassNotFoundException {}" + clNFEx.getMessage() );
                }                                
                catch (InstantiationException insEx) 
                {
                    erLogger.logDebug("InstantiationException exception{}" + insEx.getMessage());
                }
                catch(IllegalAccessException illAccEx)
                {
                    erLogger.logDebug("IllegalAccessException exception{}" + illAccEx.getMessage());
                }
                catch(Exception ex)
                {    
                    erLogger.logDebug("Exception exception{}" + ex.toString());
                }                                
            }     
            else
            {
                erLogger.logDebug("Thread.currentThread().getContextClassLoader()." + "(" + sSSOAdapterImplClassName  + ")  failed.");
            }
          
        }
        else
        {
            // A missing class name does not fail init; SSO is simply off for every request.
            erLogger.logDebug("SSO_ADAPTER_CLASS must be set in deployment-descriptor.");
        }
    }
}
