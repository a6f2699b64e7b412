package com.qualara.security.provider;

import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.authentication.internal.AuthenticationLogger;
import com.qualara.security.core.ProviderInfo;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.security.provider.internal.manager.beans.ProviderManagerBean;
import com.qualara.setup.component.services.Services;
import com.qualara.util.String2Bool;
import com.qualara.util.xml.XPathHelper;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Administers authentication providers using authentication configurations.
 * 
 */
public class ProviderConfiguration
{
	private static final String	AUTHCONFIG_DIR		= "authConfig";			//$NON-NLS-1$
	
	/**
	 * Captures the word characters between "auth" and ".xml"; for example, authNative.xml gives
	 * "Native", which is used as the jar subdirectory name.
	 */
	public static final Pattern AUTH_FILE_PATTERN = Pattern.compile(
			"auth(\\w+)\\.xml", Pattern.CASE_INSENSITIVE ); //$NON-NLS-1$
	
	/**
	 * Same as above, but also matches when a path comes before the name.
	 */
	public static final Pattern PATH_AUTH_FILE_PATTERN = Pattern.compile(
			".*auth(\\w+)\\.xml", Pattern.CASE_INSENSITIVE ); //$NON-NLS-1$
	
	public static final String PLUGIN_ID = "C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE"; //$NON-NLS-1$
	
	private static File s_forcedAuthConfigDirectory = null;
	
	private static final String XPATH_DESCRIPTION = "/provider/providerManager/@providerDescription"; //$NON-NLS-1$
	private static final String XPATH_ID = "/provider/@id"; //$NON-NLS-1$
	private static final String XPATH_DISPLAYNAME = "/provider/@displayName"; //$NON-NLS-1$
	private static final String XPATH_CANEDIT = "/provider/@canEdit"; //$NON-NLS-1$
	
	/**
	 * @return all authConfigs. Could return no entries.
	 */
	public AuthConfigInfo[] getAvailableProviderConfigurations()
	{
		AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
		return dao.getAll();
	}

	/**
	 * Given an AuthConfigInfo, get any data necessary to display to the table.
	 * The data is put into the Row object
	 */
	public void extractAuthConfigData(AuthConfigInfo inAuthConfig, ProviderManagerBean.Row inRow)
	{
		try
		{
			XPathHelper xPathHelper = new XPathHelper (inAuthConfig.getContentInputStream());
			String description = xPathHelper.getNodeValue(XPATH_DESCRIPTION);
			inRow.setDescription(description);
			
			String id = xPathHelper.getNodeValue(XPATH_ID);
			String displayName = xPathHelper.getNodeValue(XPATH_DISPLAYNAME);
			// Fallback order for the display name: the explicit attribute, then the id, then a
			// native label for files with neither.
			if (displayName == null)
			{
				displayName = id;
			}
			// Handle old auth config files.
			if (displayName == null && description.toLowerCase().indexOf("native") != -1)
			{
				displayName = "$$security/providerNative";
			}
			if (id == null && description.toLowerCase().indexOf("native") != -1)
			{
				id = "Native";
			}
			inRow.setProviderID(id);
			inRow.setDisplayName(displayName);
			
			String isCanEdit = xPathHelper.getNodeValue(XPATH_CANEDIT);
			// canEdit is set only when the attribute exists, so otherwise the row keeps its own
			// default.
			if (isCanEdit != null)
			{
				inRow.setCanEdit(String2Bool.parse(isCanEdit));
			}
		}
		catch (Throwable eT)
		{
			AuthenticationLogger.getLogger().error(
					inAuthConfig.getFileName(), eT);
		}
	}

	/**
	 * @return all authConfigs that are enabled.
	 * Could return no entries.
	 */
	public AuthConfigInfo[] getEnabledProviderConfigurations()
	{
		AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
		return dao.getEnabled();
	}
	
	/**
	 * Given a list of {@link AuthConfigInfo} objects, update the status.
	 * 
	 * @param inUpdateInfoList
	 */
	public void updateProviderConfigurationsStatus(List <AuthConfigInfo> inUpdateInfoList)
	{
		if (inUpdateInfoList == null || inUpdateInfoList.isEmpty())
		{
			return;
		}
		AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
		for (AuthConfigInfo info : inUpdateInfoList)
		{
			dao.updateStatus(info);
		}
		// The subject cache is refreshed once after every status is written, not once per config.
		updateSubjectCacheForConfiguration();
	}
	
	/**
	 * Update anything that depends on the configuration of the auth
	 * providers. This includes the subject manager and provider manager.
	 */
	public static void updateSubjectCacheForConfiguration()
	{
		// The provider cache is cleared first so getProviders reflects the statuses just written
		// before subjects are scrubbed.
		ProviderManager.clearCache();
		
		Set<String> providerIds = new HashSet<String>();
		Set<String> providerKeys = new HashSet<String>();
		
		// Null ids and keys are skipped, so they never take part in the scrub.
		for (ProviderInfo info : ProviderManager.getProviders())
		{
			String id = info.getProviderID();
			if (id != null)
			{
				providerIds.add(id);
			}
			String key = info.getKey();
			if (key != null)
			{
				providerKeys.add(key);
			}
		}
		
		SubjectManager.scrubSubjectCacheOnProviderInfo(providerIds, providerKeys);
	}
	
	/**
	 * Returns the directory to the authentication providers. If a forced configuration
	 * directory exists, it's passed back.
	 * 
	 * @return File whose value is the directory pointing to the authentication provider
	 * 			config files.
	 * @see #forceAuthConofigurationDirectory(File)
	 */
	public static File getProviderConfigurationDirectory()
	{
		// A forced directory overrides the component directory until it is forced again; passing
		// null restores the default.
		if (s_forcedAuthConfigDirectory != null)
		{
			return s_forcedAuthConfigDirectory;
		}
		File securityDirectory = Services.getComponentDirectory(PLUGIN_ID);
		return new File (securityDirectory, ProviderConfiguration.AUTHCONFIG_DIR);
	}
	
	/**
	 * Set the authentication configuration directory. If a directory is forced, it will be used
	 * without question.
	 * @param inDirectory
	 */
	public static void forceAuthConofigurationDirectory(File inDirectory)
	{
		s_forcedAuthConfigDirectory = inDirectory;
	}
}
