package com.qualara.security.ws.axis;

import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.security.schema.Property;
import com.qualara.security.sso.adapter.SSOAuthenticator;
import com.qualara.security.sso.provider.SSOProviderManager;

import org.apache.log4j.Logger;

/**
 * Implementation class for SSO web service
 */
public class SSOAuthenticationSoapBindingImpl implements SSOAuthentication
{

	private static Logger log = Logger.getLogger(SSOAuthenticationSoapBindingImpl.class);

	private SSOAuthenticator ssoAuth = null;

	/**
	 * Creates an SSO Authenticator
	 * 
	 * @return SSOAuthenticator
	 */
	private SSOAuthenticator getAuthenticatorClass() {

		return SSOProviderManager.createAuthenticator();

	}

	/**
	 * Returns the token for the given input, or null on a security error.
	 * 
	 * @param credentials
	 * @return byte[]
	 */
	public byte[] getToken(byte[] credentials) {

		// The authenticator is created on first use and then reused by getToken and
		// getSSOProviderConfig on this instance.
		if (ssoAuth == null)
			ssoAuth = getAuthenticatorClass();
		try
		{
			return ssoAuth.getToken(credentials);
		} catch (com.qualara.security.core.SecurityException se)
		{
			// A SecurityException is logged and turned into a null token; other exceptions
			// propagate to the caller.
			log.warn("SecurityException occurred during getToken() ", se);
			return null;
		}

	}

	/**
	 * Is SSO enabled?
	 * 
	 * @return boolean
	 */
	public boolean isSSOEnabled() {

		AuthConfigDAO dao = SecurityDAOFactory.getSSOConfigDAO();
		AuthConfigInfo[] ssoConfigFiles = dao.getEnabled();

		// A null or empty result means SSO is off. Otherwise only the first enabled
		// configuration's flag decides.
		if (ssoConfigFiles != null && ssoConfigFiles.length > 0)
		{
			boolean enabled = ssoConfigFiles[0].isEnabled();
			if (enabled)
			{
				log.debug("SSO is enabled.");
				return true;
			} else
			{
				log.debug("SSO is not enabled.");
				return false;
			}
		} else
		{
			log.debug("SSO is not enabled.");
			return false;
		}
	}

	/**
	 * To get SSO provider configuration
	 * 
	 * @return Property[]
	 */
	public Property[] getSSOProviderConfig(String id) {

		if (ssoAuth == null)
			ssoAuth = getAuthenticatorClass();

		return ssoAuth.getSSOProviderConfig(id);
	}

}
