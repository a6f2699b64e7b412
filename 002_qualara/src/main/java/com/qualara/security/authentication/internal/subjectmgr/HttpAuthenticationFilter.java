package com.qualara.security.authentication.internal.subjectmgr;

import com.qualara.action.ActionServices;
import com.qualara.security.core.Subject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;


public class HttpAuthenticationFilter implements Filter
{

	private static final String REALM_PARAMETER_NAME = "realm";

	private static final String AUTHORIZATION_HEADER = "Authorization";

	private static final String WWW_AUTHENTICATE_HEADER = "WWW-Authenticate";

	private static final String REALM_TEMPLATE = "Basic realm=\"{0}\"";

	private static final String SESSION_SUBJECT_SN = "SubjectSerialNumber";

	private static final Pattern BASIC_AUTHENTICATION_PATTERN =
			Pattern.compile("\\s*Basic\\s*(.*)");


	private static final Pattern USERNAME_PASSWORD_PATTERN =
			Pattern.compile("([^:]*):(.*)");

	private static final String SUBJECT_CLASS_NAME = Subject.class.getName();

	private static final String POST = "POST";

	private String i_realm = "Default Realm";

	private Set<String> i_actions = new HashSet<String>();

    public void init(FilterConfig inFilterConfig) throws ServletException {
		String realm = inFilterConfig.getInitParameter( REALM_PARAMETER_NAME );
		if ( realm != null)
		{
			i_realm = realm;
		}

    }

    public void doFilter(ServletRequest inRequest, ServletResponse inResponse,
    		FilterChain inFilterChain)
			throws IOException, ServletException
	{
		HttpServletRequest httpRequest = (HttpServletRequest)inRequest;
		HttpServletResponse httpResponse = (HttpServletResponse)inResponse;			

		Subject subject = null;
		if ( POST.equalsIgnoreCase( httpRequest.getMethod() ) )
		{
			String serializedSubject =
				httpRequest.getParameter( SUBJECT_CLASS_NAME );
			if ( serializedSubject != null )
			{
				try
				{
					byte[] bytes = java.util.Base64.getMimeDecoder().decode( serializedSubject );
					ByteArrayInputStream bais = new ByteArrayInputStream( bytes );
					ObjectInputStream ois = new ObjectInputStream( bais );
					ois.setObjectInputFilter( Subject.FILTER );
					subject = (Subject)ois.readObject();
				}
				catch ( Exception e )
				{
					throw new IOException( e.getMessage() );
				}
			}
		}
		
		if ( subject == null )
		{
			String value = httpRequest.getHeader( AUTHORIZATION_HEADER );
			if ( value == null )
			{
				setUnauthorized( httpResponse );
				return;
			}
			Map<String, String> loginAttributes =
				getLoginAttributes( value, inRequest.getRemoteAddr() );
			if ( loginAttributes == null )
			{
				setUnauthorized( httpResponse );
				return;
			}

			subject = handleLogin( loginAttributes );
		}

		// If there's still no subject, then unauthorized.
		if ( subject == null )
		{
			setUnauthorized( httpResponse );
			return;
		}
		
		// If the access control is not authorized, then unauthorized.
	    if( ! isAuthorized( subject )){
			setUnauthorized( httpResponse );
		    return;
	    }
	    
        String requestURI = httpRequest.getRequestURI();
        if ( ! ActionServices.checkURIAccess(subject, requestURI) ) {
			setUnauthorized( httpResponse );
		    return;
        }

		// Update the session
		updateSession( subject, httpRequest );
		
        inFilterChain.doFilter( inRequest, inResponse );

	}
    
	private void updateSession( Subject inSubject, HttpServletRequest inRequest )
	{
		// A Subject has been returned, which is fine and good for
		// having a request/session pairing. But things do get screwy
		// if there's a mismatch between the SN of the Subject in the HTTP
		// Session and the Serial Number of the Subject associated with
		// the request.
		HttpSession session = inRequest.getSession();
		long subjectSN = inSubject.getSerialNumber();
		Long sessionSubjectSN = (Long)session.getAttribute( SESSION_SUBJECT_SN );
		if ( sessionSubjectSN == null )
		{
			session.setAttribute( SESSION_SUBJECT_SN, new Long(subjectSN) );
		}
		else
		{
			long sessionSN = sessionSubjectSN.longValue();
			if ( sessionSN != subjectSN )
			{
				// We have found that the Subject (which has passed
				// muster, mind you) is not the "correct" subject for this
				// session.  Usually this is because the user at the browser
				// has logged in again, but the browser hasn't reloaded the
				// page.
				// In this case we want to take drastic action. We invalidate
				// the session, get a new one, and register the serial number
				// of the active Subject for it.
				session.invalidate();
				session = inRequest.getSession();
				session.setAttribute( SESSION_SUBJECT_SN, new Long(subjectSN) );
			}
		}
		session.setAttribute( SUBJECT_CLASS_NAME, inSubject );
	}
	
	private Subject handleLogin( Map<String, String> inLoginAttributes )
	{
		Subject subject = null;
		try
		{
			subject = com.qualara.security.authentication.SubjectManager.login( inLoginAttributes );
		} // try...
		catch (Exception e)
		{
			e.printStackTrace();
		} // catch...

		return subject;
	}

	/**
	 * Parse a Basic authorization header into login attributes. The user
	 * name may be given as "user", "provider/user" or
	 * "provider/domain/user".
	 */
	private Map<String, String> getLoginAttributes( 
			String inValue, String inRemoteAddr )
	{
		Map<String, String> loginAttributes = null;
		try 
		{
			Matcher matcher = BASIC_AUTHENTICATION_PATTERN.matcher( inValue );
			if ( matcher.matches() )
			{
				String encoded = matcher.group( 1 );
				String decoded =
					new String( java.util.Base64.getMimeDecoder().decode( encoded ),
							    "ISO-8859-1" );
				matcher = USERNAME_PASSWORD_PATTERN.matcher( decoded );
				if ( matcher.matches() )
				{
					String provider = "Native";
					String domain = null;
					String username = matcher.group( 1 );
					String password = matcher.group( 2 );
					String[] strings = username.split( "/" );
					switch( strings.length )
					{
					case 0:
					case 1:
						break;

					case 2:
						provider = strings[0];
						username = strings[1];
						break;

					default:
						provider = strings[0];
						domain = strings[1];
						username = username.substring(
								domain.length() + provider.length() + 2 );
						break;
					}

					loginAttributes = new HashMap<String, String>();
					putIfNotNull( "provider", provider, loginAttributes );
					putIfNotNull( "domain", domain, loginAttributes );
					putIfNotNull( "userID", username, loginAttributes );
					putIfNotNull( "password", password, loginAttributes );
					putIfNotNull( "ipAddress", inRemoteAddr, loginAttributes );
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return loginAttributes;
	}
	
	private void putIfNotNull( 
		   String inKey, String inValue, Map<String, String> inLoginAttributes )
	{
		if ( inValue != null )
		{
			inLoginAttributes.put( inKey, inValue );
		}
	}
		
	protected void addAction(String inAction) 
	{
		i_actions.add(inAction);
	}
	
	/**
	 * Check that the subject has all required access permission.
	 *
	 * @param inSubject
	 * @return boolean true if the subject is authorized, or 
	 *                 false if the subject is not authorized.
	 */
	private boolean isAuthorized( Subject inSubject ) 
	{
	    boolean authorized = true;
		for (String action : i_actions) 
		{
		    if( ! ActionServices.checkAccess( inSubject, action, "/perform" ) )
		    {
		    	authorized = false;
		    	break;
		    }
	    }
	    return authorized;
	}
 	
	private void setUnauthorized( HttpServletResponse inHttpResponse )
	{
		inHttpResponse.setStatus( HttpServletResponse.SC_UNAUTHORIZED );
		inHttpResponse.addHeader( 
				WWW_AUTHENTICATE_HEADER,
				MessageFormat.format( REALM_TEMPLATE, i_realm ) );
	}
  
	public void destroy()
	{
	}	
}
