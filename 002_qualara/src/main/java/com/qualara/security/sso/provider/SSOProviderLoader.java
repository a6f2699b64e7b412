package com.qualara.security.sso.provider;

import com.qualara.security.authentication.spi.Authenticator;
import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.util.xml.XPathHelper;

import java.io.File;
import java.io.FileFilter;
import java.lang.reflect.Constructor;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Class used to load Authenticators from configured provider files
 */
public class SSOProviderLoader
	{
	/**
	 * Filled in the constructor; configs that fail to load are logged and left out, so this can be
	 * shorter than the enabled list.
	 */
	private List<Authenticator> m_authenticators = new ArrayList<Authenticator>();
	private List<URL> m_urls = new ArrayList<URL>();
	private final File m_authConfigDir;
	
	public static final String XPATH_CLASSNAME = "/provider/providerManager/@providerClass";

	/**
	 * Creates an SSOProviderLoader.<br>
	 * The SSOProviderLoader uses the enabled SSO configurations to create Authenticator objects
	 * by loading the authenticators using their providerClass value, with the jars found
	 * in the matching subdirectory of the passed directory.
	 * @param authConfigDir
	 */
	public SSOProviderLoader(File authConfigDir)
	{
		AuthConfigDAO dao = SecurityDAOFactory.getSSOConfigDAO();
		AuthConfigInfo[] ssoConfigFiles = dao.getEnabled();
		m_authConfigDir = authConfigDir;
		
		for (AuthConfigInfo authConfigFile : ssoConfigFiles)
		{
			// Group 1 is the word between "sso" and ".xml", e.g. ssoLdap.xml gives Ldap, naming
			// the jar subdirectory.
			Matcher matcher = SSOProviderConfiguration.PATH_SSO_FILE_PATTERN.matcher(authConfigFile.getFileName());
			if (matcher.matches())
			{
				String dir = matcher.group(1);
				setupUrls(dir);
			}
			
		}
		URL[] urls = m_urls.toArray(new URL[m_urls.size()]);
		// One loader for all enabled providers, parented on this class's loader so shared
		// interfaces resolve to the same classes.
		URLClassLoader urlClassLoader = new URLClassLoader(urls, getClass().getClassLoader());
		
		// Create an authenticator for each xml file
		for (AuthConfigInfo authConfig : ssoConfigFiles)
		{
			try
			{
				XPathHelper xPathHelper = new XPathHelper(authConfig.getContentInputStream());
				String className = xPathHelper.getNodeValue(XPATH_CLASSNAME);
				if (urlClassLoader == null)
				{
					System.out.println("urlClassLoader = null!");
				}
				// A null class name or missing class lands in the catch and skips only this
				// provider.
				Class<?> providerClass = urlClassLoader.loadClass(className);
				// Provider classes must have a public constructor taking the parsed config
				// Document.
				Constructor<?> constructor = providerClass.getConstructor(new Class[]{Document.class});
				Authenticator authenticator = (Authenticator)constructor.newInstance(new Object[]{xPathHelper.getDocument()});
				m_authenticators.add(authenticator);
			}
			catch (Throwable eT)
			{
				Logger.getLogger(getClass()).error("Loading "+authConfig, eT);
			}
		}
	}

	private void setupUrls(String dir)	{
		File jarDir = new File( m_authConfigDir, dir);
		// A provider without a jar subdirectory adds no URLs; its class must then be found through
		// the parent loader.
		if (!jarDir.exists())
			return;
		
		// Get list of jar files in this directory for which we need to create urls.
		final File[] jarFiles = jarDir.listFiles(new FileFilter()
				{
					public boolean accept(File file)
					{
						if (file.isFile() && file.getName().toLowerCase().endsWith(".jar"))
							return true;
						return false;
					}
				});
		// loop through each jar file in 'dir' to create its url
		int nJars = jarFiles.length;
		for (int iFiles=0;iFiles<nJars;iFiles++)
		{
			String jarPath = null;
			File jar = jarFiles[iFiles];
			try
			{
				jarPath = jar.getAbsolutePath();
				URL url = new URL("file", null, jarPath);
				m_urls.add(url);
			}
			catch (MalformedURLException e)
			{
				Logger.getLogger(getClass()).error("Loading "+jarPath);
			}
		}
	}
	
	/**
	 * Gets the Authenticators created by this provider loader object
	 * @return Collection of Authenticators
	 */
	public Collection<Authenticator> getAuthenticators()
	{
		return m_authenticators;
	}
}
