package com.qualara.security.sso.provider;

import com.qualara.configsys.ConfigException;
import com.qualara.configsys.Configuration;
import com.qualara.security.authentication.SubjectManager;
import com.qualara.security.authentication.internal.AuthenticationLogger;
import com.qualara.security.core.ProviderInfo;
import com.qualara.security.provider.ProviderManager;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.security.provider.internal.manager.beans.ProviderManagerBean;
import com.qualara.security.provider.internal.manager.beans.SSOProviderManagerBean;
import com.qualara.setup.component.services.Services;
import com.qualara.util.String2Bool;
import com.qualara.util.xml.XPathHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for SSO related configuration options
 */
public class SSOProviderConfiguration
	{
	/**
	 * Subdir to store provider configurations into
	 */
	private static final String SSOCONFIG_DIR = "ssoConfig";

	/**
	 * Pattern for sso provider config files
	 */
	public static final Pattern SSO_FILE_PATTERN = Pattern.compile("sso(\\w+)\\.xml", Pattern.CASE_INSENSITIVE);

	/**
	 * Pattern for sso provider property files
	 */
	public static final Pattern SSO_PROP_FILE_PATTERN = Pattern.compile("sso(\\w+)\\.properties", Pattern.CASE_INSENSITIVE);

	/**
	 * Pattern for paths of sso provider config files
	 */
	public static final Pattern PATH_SSO_FILE_PATTERN = Pattern.compile(".*sso(\\w+)\\.xml", Pattern.CASE_INSENSITIVE);


	/**
	 * The plugin id for this product
	 */
	public static final String PLUGIN_ID = "C2FDF0D3-4CF1-450A-8AD3-E0DF9293DAEE";

	private static File s_forcedSSOConfigDirectory = null;

	/**
	 * XPath expressions read from a provider XML; each may yield null when the attribute is
	 * absent.
	 */
	private static final String XPATH_DESCRIPTION = "/provider/providerManager/@providerDescription";
	private static final String XPATH_ID = "/provider/@id";
	private static final String XPATH_DISPLAYNAME = "/provider/@displayName";
	private static final String XPATH_CANEDIT = "/provider/@canEdit";
	
	/**
	 * Gets all SSO provider configurations
	 * @return AuthConfigInfo[]
	 */
	public AuthConfigInfo[] getAvailableProviderConfigurations()
	{
		AuthConfigDAO dao = SecurityDAOFactory.getSSOConfigDAO();
		return dao.getAll();
	}
	
	/**
	 * Fills the row from the config's XML; any parse or read failure is logged under the file name
	 * and leaves the row partly filled.
	 */
	public void extractAuthConfigData(AuthConfigInfo authConfigInfo, SSOProviderManagerBean.Row row)
	{
		try {
			XPathHelper xPathHelper = new XPathHelper(authConfigInfo.getContentInputStream());
			
			String description = xPathHelper.getNodeValue(XPATH_DESCRIPTION);
			row.setDescription(description);
			
			String providerID = xPathHelper.getNodeValue(XPATH_ID);
			String displayName = xPathHelper.getNodeValue(XPATH_DISPLAYNAME);
			
			// With no displayName attribute the provider id is shown instead, which may itself be
			// null.
			if (displayName==null) {
				displayName = providerID;
			}
			
			row.setProviderID(providerID);
			row.setDisplayName(displayName);

			// Some providers, such as native processed on install,
			// may switch between Radius and Native but
			// should not allow editing except during install,
			// so switch will be made in security plugin...
			String canEdit = xPathHelper.getNodeValue(XPATH_CANEDIT);
			// Absent canEdit leaves the row's own default untouched.
			if (canEdit != null)
				row.setCanEdit(String2Bool.parse(canEdit));

		}
		catch (Throwable eT)
		{
			AuthenticationLogger.getLogger().error(authConfigInfo.getFileName(), eT);
		}
	}
	/**
	 * Updates the providers from the passed collection of AuthConfigInfo objects.
	 * This behaves differently to the setSelectedProviderConfigurationFiles in that
	 * all files are saved and <I>not</I> just those that are enabled.
	 * @param authConfigs
	 */
	public void updateProviderConfigurationsStatus(List<AuthConfigInfo> authConfigs)
	{
		// Null or empty input returns before the subject cache is scrubbed, so nothing changes.
		if (authConfigs == null || authConfigs.isEmpty())
			return;
		AuthConfigDAO dao = SecurityDAOFactory.getSSOConfigDAO();

		for(AuthConfigInfo authConfig : authConfigs)
		{
			dao.updateStatus(authConfig);
		}

		// Runs once after all statuses are written, so the scrub sees the final set of enabled
		// providers.
		updateSubjectCacheForConfiguration(); 
	}


	/**
	 * Allows SSOProviderConfiguration to clear active SubjectCache and empty
	 * internal provider caches. THis should be called whenever the set of 
	 * enabled providers changes.
	 */
	public static void updateSubjectCacheForConfiguration() {
		// clear out any cached providers as they may not be valid anymore
		com.qualara.security.provider.ProviderManager.clearCache();
		
        // Cleared first so getProviders below rebuilds from the new configuration; scrubbing with
        // a stale set would keep subjects of disabled providers.
        Set<String> enabledProviderIds = new HashSet();
        Set<String> enabledProviderKeys = new HashSet();
        
        // Null ids and keys are skipped so the sets hold only real values.
        for (ProviderInfo providerInfo : com.qualara.security.provider.ProviderManager.getProviders()) {
                String providerId = providerInfo.getProviderID(); // provider plugin id
                if (providerId != null)
                        enabledProviderIds.add(providerId);
                
                String providerKey = providerInfo.getKey();  // provider instance id
                if (providerKey != null)
                        enabledProviderKeys.add(providerKey);
        }
        
        SubjectManager.scrubSubjectCacheOnProviderInfo(enabledProviderIds, enabledProviderKeys);
	}
	
	/**
	 * Gets all available provider configuration files
	 * @return File[]
	 */
	public File[] getAvailableProviderConfigurationFiles()
	{
		// Lists only regular files whose whole name matches sso<word>.xml, e.g. ssoLdap.xml but
		// not ssoLdap.xml.bak; the result is null if the directory cannot be listed.
		File providerDir = getProviderConfigurationDirectory();
		return providerDir.listFiles(new FileFilter()
		{
			public boolean accept(File path)
			{
				if (path.isFile())
				{
					Matcher matcher = SSO_FILE_PATTERN.matcher(path.getName());
					return matcher.matches();
				}
				return false;
			}
		});
	}

	public void extractSSOConfigData(File file, ProviderManagerBean.Row row)
	{
		try {
			XPathHelper xPathHelper = new XPathHelper(file);
			
			String description = xPathHelper.getNodeValue(XPATH_DESCRIPTION);
			row.setDescription(description);

			String providerID = xPathHelper.getNodeValue(XPATH_ID);
			String displayName = xPathHelper.getNodeValue(XPATH_DISPLAYNAME);

			if (displayName==null) displayName = providerID;
			
			// Reached only when both displayName and id are missing; a description containing
			// "native" in any case then gets the native label. description is dereferenced here,
			// so a missing description with no id ends in the catch.
			if (displayName==null && description.toLowerCase().indexOf("native")!=-1)
				displayName = "$$security/providerNative";

			
			// Same native fallback for the id, checked independently of the display name branch.
			if (providerID==null && description.toLowerCase().indexOf("native")!=-1)
				providerID = "Native";
			
			row.setProviderID(providerID);
			row.setDisplayName(displayName);

			// Some providers, such as native processed on install,
			// may switch between Radius and Native but
			// should not allow editing except during install,
			// so switch will be made in security plugin...
			String canEdit = xPathHelper.getNodeValue(XPATH_CANEDIT);
			if (canEdit != null)
				row.setCanEdit(String2Bool.parse(canEdit));
		}
		catch (Throwable eT)
		{
			AuthenticationLogger.getLogger().error(file.getAbsolutePath(), eT);
		}
	}
	/**
	 * Gets the provider configuration files to be used
	 * @return String[] of absolute paths
	 */
	public String[] getSelectedProviderConfigurationFiles()
	{
		// Stored values are bare file names; each is resolved against the current provider
		// directory, e.g. ssoLdap.xml becomes <dir>/ssoLdap.xml.
		String[] selectedFileNames = Configuration.getPropertyValues("com.qualara.security/Login_providers");
		String[] selectedFiles = new String[selectedFileNames.length];
		File providerConfigurationDirectory = getProviderConfigurationDirectory();
		for (int i=0; i<selectedFileNames.length; i++)
		{
			selectedFiles[i] = new File(providerConfigurationDirectory, selectedFileNames[i]).getAbsolutePath();
		}
		return selectedFiles;
	}
	
	/**
	 * Stores the names of the passed provider files in the configuration
	 * to ensure they are used when the provider class is next loaded.
	 * @param selectedFiles Collection of absolute path Strings
	 */
	public void setSelectedProviderConfigurationFiles(Collection<String> selectedFiles)
	{
		try
		{
			
			// selectedFiles must not be null; an empty collection leaves the stored list unchanged
			// and skips the cache scrub.
			String[] filePaths = selectedFiles.toArray(new String[selectedFiles.size()]);
			// don't bother if we didn't add anything to the configuration 
			if (filePaths != null && filePaths.length > 0)
			{
				String[] fileNames = new String[filePaths.length];
				for (int i=0; i<filePaths.length; i++)
				{
					// Only the name is stored, so the directory part of each path is dropped and
					// later resolved again by getSelectedProviderConfigurationFiles.
					fileNames[i] = new File(filePaths[i]).getName();
				}
				Configuration.setPropertyValue("com.qualara.security/Login_providers", fileNames);
				
				// clear out any cached providers as they may not be valid anymore
				com.qualara.security.provider.ProviderManager.clearCache();
				
                // Same scrub sequence as updateSubjectCacheForConfiguration, run after the new
                // names are saved.
                Set<String> enabledProviderIds = new HashSet();
                Set<String> enabledProviderKeys = new HashSet();
                
                for (ProviderInfo providerInfo : com.qualara.security.provider.ProviderManager.getProviders()) {
                        String providerId = providerInfo.getProviderID(); // provider plugin id
                        if (providerId != null)
                                enabledProviderIds.add(providerId);
                        
                        String providerKey = providerInfo.getKey();  // provider instance id
                        if (providerKey != null)
                                enabledProviderKeys.add(providerKey);
                }
                
                SubjectManager.scrubSubjectCacheOnProviderInfo(enabledProviderIds, enabledProviderKeys);
	        }

		}
		catch (ConfigException e)
		{
			AuthenticationLogger.getLogger().error("Save selected provider files", e);
		}
	}

	/**
	 * Gets the provider configuration directory
	 * @return File the directory
	 */
	public static File getProviderConfigurationDirectory()
	{
		// A forced directory, once set, wins over the component directory until reset to null.
		if (s_forcedSSOConfigDirectory != null)
		{
			return s_forcedSSOConfigDirectory;
		}
		else
		{
			// Default location is the ssoConfig subdirectory of this plugin's component directory.
			File securityDirectory = Services.getComponentDirectory(PLUGIN_ID);
			return new File(securityDirectory, "ssoConfig");
		}
	}
	
	/**
	 * Forces SSOProviderConfiguration to consider the passed directory as the 
	 * location for its provider configuration files until further notice.
	 * @param File directory
	 */
	public static void forceSSOConofigurationDirectory(File directory)
	{
		// Static state shared by all instances; passing null restores the default location.
		s_forcedSSOConfigDirectory = directory;
	}
}
