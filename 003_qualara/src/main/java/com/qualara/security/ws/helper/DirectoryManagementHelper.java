package com.qualara.security.ws.helper;

import com.qualara.security.Copyright;
import com.qualara.security.schema.ActionList;
import com.qualara.security.schema.ModifiedPrincipal;
import com.qualara.security.schema.ModifiedRoleDefinition;
import com.qualara.security.schema.NewPrincipal;
import com.qualara.security.schema.NewRoleDefinition;
import com.qualara.security.schema.PrincipalData;
import com.qualara.security.schema.PrincipalIDList;
import com.qualara.security.schema.RoleID;
import com.qualara.security.ws.axis.DirectoryManagement;
import com.qualara.security.ws.axis.DirectoryManagementServiceLocator;
import com.qualara.security.ws.axis.WSSecurityUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class is a helper for calling the Collaboration and Deployment Services Security
 * Web Services.
 */

@Deprecated
@Copyright("\r\n\r\nLicensed Materials - Property of Acme Ltd.\r\n\r\n"
                                + "Acme Products: Collaboration and Deployment Services\r\n\r\n"
                                + "\u00a9 Copyright Acme Ltd. 2012, 2016\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n"
                                + "Schedule Contract with Acme Ltd.\r\n\r\n")
public class DirectoryManagementHelper
{

	// /////////
	// STATIC FIELDS
	// /////////

	private static final Logger log = LogManager.getLogger(DirectoryManagementHelper.class);
	private static final String ENDPOINT_PATTERN = "%s://%s:%s%s/security-ws/services/DirectoryManagement";

	// /////////
	// FIELDS
	// /////////
	DirectoryManagement dm = null;

	// /////////
	// CONSTRUCTORS
	// /////////

	/**
	 * @param host
	 * @param port
	 * @param username
	 *            the user name
	 * @param password
	 */
	public DirectoryManagementHelper(String host, int port, String username, String password)
	{
		// Defaults to plain http.
		this(host, port, false, username, password);
	}

	/**
	 * @param host
	 * @param port
	 * @param isSSL
	 * @param username
	 * @param password
	 */
	public DirectoryManagementHelper(String host, int port, boolean isSSL, String username, String password)
	{
		// A null context root places the service path directly after host:port.
		this(host, port, null, isSSL, username, password);
	}

	/**
	 * @param host
	 * @param port
	 * @param contextRoot
	 * @param isSSL
	 * @param username
	 * @param password
	 */
	public DirectoryManagementHelper(String host, int port, String contextRoot, boolean isSSL, String username, String password)
	{
		try
		{
			// The URL is built before the credential check, so a null host is reported ahead of
			// null credentials.
			URL epUrl = getEndPoint(host, port, contextRoot, isSSL);
			// Credentials are checked before any stub is created, so no unauthenticated stub is
			// ever assigned to dm.
			if (username == null || password == null)
			{
				throw new IllegalArgumentException("username or password cannot be null");
			}

			// instantiate the client stubs
			DirectoryManagementServiceLocator locator = new DirectoryManagementServiceLocator();
			// The stub is bound to the computed endpoint rather than to any address configured in
			// the locator.
			dm = locator.getDirectoryManagement(epUrl);

			// add the username token to the web service calls
			WSSecurityUtil.addUsernameToken(dm, username, password);
		}

		catch (Exception e)
		{
			// Every failure, including the IllegalArgumentExceptions above, reaches the caller as
			// a RuntimeException whose cause is the original exception.
			throw new RuntimeException(e);
		}
	}

	// /////////
	// STATIC METHODS
	// /////////
	/**
	 * This method creates the url of the web service endpoint.
	 * 
	 * @param host
	 * @param port
	 * @param contextRoot
	 *            (nullable) the context root to use in the url after the port - like /spss
	 * @return the endpoint URL for DirectoryManagement web service
	 * @throws MalformedURLException
	 */
	static URL getEndPoint(String host, int port, String contextRoot, boolean isSSL) throws MalformedURLException
	{
		if (host == null)
		{
			throw new IllegalArgumentException("host cannot be null");
		}

		// validate and fix context root
		if (contextRoot == null)
		{
			// Null is treated as an empty root. The next step turns it into "/", and the step
			// after that strips it back to "".
			contextRoot = "";
		}

		// A missing leading slash is added, so "spss" becomes "/spss".
		if (!contextRoot.startsWith("/"))
		{
			contextRoot = "/" + contextRoot;
		}

		// Only one trailing slash is removed, so "/spss/" becomes "/spss" and "/" becomes "".
		if (contextRoot.endsWith("/"))
		{
			contextRoot = contextRoot.substring(0, contextRoot.length() - 1);
		}

		String endpoint = String.format(ENDPOINT_PATTERN, (isSSL ? "https" : "http"), host, port, contextRoot);
		if (log.isDebugEnabled())
		{
			log.debug("Directory Management endpoint:" + endpoint);
		}

		return new URL(endpoint);
	}

	// /////////
	// PUBLIC METHODS
	// /////////

	public PrincipalData getPrincipalData(String principalID, String[] additionalAttributes) throws RemoteException
	{
		// Uses the extended lookup so the caller's extra attribute names are returned along with
		// the standard data.
		return dm.getPrincipalDataEx(principalID, additionalAttributes);
	}

	public String createPrincipal(NewPrincipal newPrincipal) throws RemoteException
	{
		return dm.createPrincipal(newPrincipal);
	}

	public String updatePrincipal(ModifiedPrincipal modifiedPrincipal) throws RemoteException
	{
		return dm.updatePrincipal(modifiedPrincipal);
	}

	public String deletePrincipals(PrincipalIDList principalIDList) throws RemoteException
	{
		return dm.deletePrincipals(principalIDList);
	}

	public ActionList getActionList(String actionListRequest) throws RemoteException
	{
		return dm.getActionList(actionListRequest);
	}

	public String createRoleDefinition(NewRoleDefinition newRoleDefinition) throws RemoteException
	{
		return dm.createRoleDefinition(newRoleDefinition);
	}

	public String updateRoleDefinition(ModifiedRoleDefinition modifiedRoleDefinition) throws RemoteException
	{
		return dm.updateRoleDefinition(modifiedRoleDefinition);
	}

	public String deleteRoleDefinition(RoleID roleID) throws RemoteException
	{
		return dm.deleteRoleDefinition(roleID);
	}

};
