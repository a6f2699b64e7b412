package com.qualara.er.filter;

import com.qualara.er.util.PingHelper;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Pings PEB, storing a given PEB session id in the report session.
 * 
 *
 */
public class PingFilter implements Filter
{
    /**
     * Copyright notice.
     */
    static final String COPYRIGHT = "Copyright SPSS Inc. 2006";

    /**
     * Init method for this filter
     * 
     * @param FilterConfig
     *            object
     * @return nothing
     */
    public void init(FilterConfig arg0) throws ServletException
    {
    }

    /**
     * PingFilter main logic. Stores the PEB session id and pings PEB.
     * 
     * @param ServletRequest
     * @param ServletResponse
     * @param FilterChain
     * @return nothing
     */
    public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException
    {
        HttpServletRequest request = (HttpServletRequest)req;
        
        //Read request parameters as UTF-8
        request.setCharacterEncoding("UTF-8");
        
        //Existing report session, if any, where the PEB session Id can be stored
        HttpSession reportSession = request.getSession(false);
        
        //Get the "pebSessionId" request parameter
    	String pebSessionId = request.getParameter("pebSessionId");    	

        if(pebSessionId != null)
        {
        	//If request comes in with pebSessionId and
        	//Report Session exists without one yet,
        	//Store PEB Session Id in Report Session
        	if(reportSession != null)
        	{
        		String tempPebSessionId = (String) reportSession.getAttribute("pebSessionId");
        		
        		// The first id stored wins; later requests with a different pebSessionId do not
        		// replace it.
        		if(tempPebSessionId == null)
        		{
        			 reportSession.setAttribute("pebSessionId", pebSessionId);        			
        		}
        	}
        }
                    
        // Runs for every request, whether or not it carries a pebSessionId or has a session.
        PingHelper.pingPEB( request );
        
        chain.doFilter(req, res);
    }

    /**
     * Destroy method for this filter
     * 
     * @param nothing
     * @return nothing
     */
    public void destroy()
    {
    }

}
