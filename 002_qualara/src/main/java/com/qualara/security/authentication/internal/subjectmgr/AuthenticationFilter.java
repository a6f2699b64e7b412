package com.qualara.security.authentication.internal.subjectmgr;

import com.qualara.action.ActionServices;
import com.qualara.security.core.Subject;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * This is a Servlet Filter component used by deploy locations that run servlet
 * code. It determines if the principal associated with the
 * HttpServletRequest has permission to access the target URI (pass through
 * the filter) or not (redirect to the login page).
 */
public class AuthenticationFilter implements Filter
{
	/**
	 * Init parameter naming the login page. When it is absent, DEFAULT_LOGIN_URL is used.
	 */
	private static final String LOGIN_URL = "loginURL";

	private static final String DEFAULT_LOGIN_URL = "/security/login";

	public static final String COOKIE_NAME = "postLoginTarget";
	
	/**
	 * Session attribute holding the resource IDs for the current URI. NavListBean reads it to mark
	 * selected items.
	 */
	public static final String SESSION_ACTIONIDS = "actionIDs";

	private static final String SESSION_SUBJECT_SN = "SubjectSerialNumber";

	private String m_loginURL;

	/**
	 * Holds the current thread's request for getRequest(). It is set at the start of every
	 * doFilter and not removed afterwards.
	 */
	private static ThreadLocal s_tlRequest = new ThreadLocal();

	public void init( FilterConfig filterConfig ) throws ServletException
	{
		// Get the URL from our config
		m_loginURL = filterConfig.getInitParameter( LOGIN_URL );
		if ( m_loginURL == null )
		{
			m_loginURL = DEFAULT_LOGIN_URL;
		} // if
	}

	/**
	 * @see javax.servlet.Filter#doFilter(
	 *   javax.servlet.ServletRequest, javax.servlet.ServletResponse,
	 *   javax.servlet.FilterChain)
	 */
	public void doFilter( ServletRequest servletRequest,
			              ServletResponse servletResponse,
	                      FilterChain filterChain )
	throws IOException, ServletException
	{
		// Set first, so anything reached later in this request can call getRequest().
		s_tlRequest.set(servletRequest);

		// Set the request encoding before anything reads parameters
		// from the request.
		servletRequest.setCharacterEncoding("UTF-8");

		// The request and response are always HttpServletRequest
		HttpServletRequest request = (HttpServletRequest)servletRequest;
		
		// Get the subject and if it doesn't exist, 
		// cause a redirect to the login page.
		Subject subject = com.qualara.security.authentication.SubjectManager.lookup( request );
		
		// Synchronize the session.
		sessionSupport(subject, request);
		
		HttpServletResponse httpResponse = (HttpServletResponse)servletResponse;

        String queryString = request.getQueryString();
        StringBuffer requestURL = request.getRequestURL();
        if( null != queryString )
        	requestURL.append("?").append(queryString);
        String target = requestURL.toString();
		// sessionSupport has already run, so an existing session is invalidated before a request
		// without a subject is redirected here.
		if (subject == null)
		{
            httpResponse.sendRedirect(m_loginURL + "?" + target);
			return;
		}

        // Check the subject's access to the requested URI
        String uri = request.getRequestURI();
        // A subject without access to the URI gets the same login redirect as a request with no
        // subject.
        if( false == ActionServices.checkURIAccess(subject, uri) ){
            httpResponse.sendRedirect(m_loginURL + "?" + target);
            return;
        }

        // Must run before prepareNavListBean, which reads the SESSION_ACTIONIDS value set here.
        handleActionIds(request);
		
		// Prepare the navigation list bean for this request.
		NavListBean.prepareNavListBean(subject, request);

		// Everything checks out, so proceed into the servlet.
		filterChain.doFilter( servletRequest, servletResponse );
	}

	/**
	 * Check to see that the subject associated with the HttpServletRequest
	 * is the "right one" with respect to the existing session, if any.
	 * @param subject the Subject associated with the request. This may be 
	 * null, in which case we just invalidate the session.
	 * @param request the Servlet initiating the request.
	 */
	private void sessionSupport( Subject subject, HttpServletRequest request )
	{
		// If there's no Subject, then it's a big mistake to have this
		// HttpServletRequest associated with a session *and* to have sent 
		// the request this far. We have said NO to the request, and it
		// must be forgotten forthwith. So we drop it here and now...
		HttpSession session = null;
		if( null == subject )
		{
			// getSession(false), so no session is created just to be thrown away.
			session = request.getSession( false );
			if( null != session )
			{
				// Remove everything associated with this session.  We
				// don't need it any more!
				session.invalidate();
			}
		}

		// If there's a Subject, then it's fine and good for it have a
		// request/session pairing, but things do get screwy if there's
		// a mismatch between the SN of the Subject in the HTTP Session and
		// the Serial Number of the Subject associated with the request,
		// as determined by looking up the subject in the SubjectManager.
		else
		{
			// getSession() creates a session if needed. A request with a subject always leaves
			// with a session holding its serial number.
			session = request.getSession();
			long subjectSN = subject.getSerialNumber();
			Long sessionSubjectSN = (Long)session.getAttribute( SESSION_SUBJECT_SN );
			if( null == sessionSubjectSN )
			{
				// Handle the login case. If we're logged in, then
				// make sure we "register" this new login in the session
				// as well. Update the "expected SN" value.
				session.setAttribute( SESSION_SUBJECT_SN, new Long(subjectSN) );
			}
			else
			{
				long sessionSN = sessionSubjectSN.longValue();
				if( sessionSN != subjectSN )
				{
					// We have found that the Subject (which has passed muster,
					// mind you), is not the "correct" subject for this
					// session.  Usually this happens because the user at the
					// browser has logged in again, but the browser client
					// hasn't reloaded the page.
					// In this case we want to take drastic action. We
					// invalidate the session, get a new one, and register
					// the serial number of the active Subject for it.
					session.invalidate();
					// The fresh session starts empty. The nav list and action IDs of the old
					// session are gone with it.
					session = request.getSession();
					session.setAttribute( SESSION_SUBJECT_SN, new Long(subjectSN) );
				}
			}
		}
	}
	
    private void handleActionIds(HttpServletRequest request){
		// The lookup key is the path plus the query string, such as /a/b?c=1, whereas
		// checkURIAccess gets the path alone.
		StringBuilder uri = new StringBuilder(request.getRequestURI());
        String queryString = request.getQueryString();
        if( queryString != null ) {
        	uri.append("?");
        	uri.append(queryString);
        }
        
		String sURI = uri.toString();

		Collection<String> resourceIDsForURI =
			ActionServices.getResourceIDsForURI(sURI);
		// When no resource IDs map to the URI, the previous SESSION_ACTIONIDS value stays in the
		// session.
		if (resourceIDsForURI != null) {
			HttpSession session = request.getSession();
			session.setAttribute(SESSION_ACTIONIDS, resourceIDsForURI);
		}		
    }
	
	/**
	 * Return the request we stuffed into the thread local.
	 * @return the current request.
	 */
	public static HttpServletRequest getRequest()
	{
		// Returns the last request set on this thread, or null if doFilter has never run on it.
		return (HttpServletRequest) s_tlRequest.get();
	}

	public void destroy()
	{
	}

}
