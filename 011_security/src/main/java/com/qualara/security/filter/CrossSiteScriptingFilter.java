package com.qualara.security.filter;

import com.qualara.configsys.Configuration;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

/**
 * Wraps each request when the XSS filter is switched on, so servlets further down the chain see
 * validated parameters, cookies, query string and URI.
 */
public class CrossSiteScriptingFilter implements Filter {

	private static Logger c_log = Logger.getLogger(CrossSiteScriptingFilter.class);

	public void destroy() {
	}

	/**
	 * Recreates the incoming request via a wrapper, thus allowing the 
	 * interception of the getting of cookies (classes, headers etc..)
	 * @param servletRequest
	 * @param servletResponse
	 * @param filterChain
	 * @throws IOException
	 * @throws ServletException
	 */
	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException 
	{
		// The setting is checked on every request rather than cached in init().
		if (isFilterEnabled()) {
			CrossSiteScriptingRequestWrapper wrapper = new CrossSiteScriptingRequestWrapper((HttpServletRequest)servletRequest);
			filterChain.doFilter(wrapper, servletResponse);
			// The wrapper may have copied a multipart body to a temp file, so remove it once the
			// chain has returned.
			wrapper.deleteTempFile();
		} else {
			filterChain.doFilter(servletRequest, servletResponse);
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {
	}
	
	/**
	 * Check the config file to see if the filter is enabled
	 * @return
	 */
	protected boolean isFilterEnabled() {
		return Configuration.getBooleanPropertyValue("consumerui.UseXSSFilter");
	}
}
