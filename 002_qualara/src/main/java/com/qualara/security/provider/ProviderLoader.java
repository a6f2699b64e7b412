package com.qualara.security.provider;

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
 * This is for creating an instance of an Authenticator from an
 * auth config file and presumably a jar library. The URLClassLoader should
 * load the secondary library and can load classes identified only in the jar.
 *  
 * 
 */
public class ProviderLoader
{
	private List <Authenticator> m_authenticators = new ArrayList <Authenticator>();
	private List <URL> m_urls = new ArrayList <URL>();
	private final File m_authConfigDir;
	
	public static final String XPATH_CLASSNAME = "/provider/providerManager/@providerClass"; //$NON-NLS-1$
	
	/**
	 * Constructor. This actually creates the instances of the Authenticator classes.
	 * 
	 */
	public ProviderLoader (File inAuthConfigDir)
	{
		// Only enabled configs are loaded; disabled ones add neither jars nor authenticators.
		AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
		AuthConfigInfo[] enabled = dao.getEnabled();
		m_authConfigDir = inAuthConfigDir;
		
		// put all url's in list we need for a classpath
		for (AuthConfigInfo info : enabled)
		{
			// The pattern must match the whole file name; other files add no jars but are still
			// tried for loading below.
			Matcher matcher = ProviderConfiguration.AUTH_FILE_PATTERN.matcher(
					info.getFileName() );
			if (matcher.matches())
			{
				String dir = matcher.group(1);
				setupUrls(dir);
			}
		}

		// Now create classloader with the list of URLs.
		URL[] urls = m_urls.toArray( new URL[m_urls.size()] );
		// A single loader holds every provider's jars, with this class's loader as its parent, so
		// all providers share one classpath and parent classes come first.
		URLClassLoader urlClassLoader = new URLClassLoader(urls, getClass().getClassLoader());
		
		for (AuthConfigInfo info : enabled)
		{
			try
			{
				XPathHelper xPathHelper = new XPathHelper (info.getContentInputStream());
				String className = xPathHelper.getNodeValue(XPATH_CLASSNAME);
				if (urlClassLoader == null) System.out.println ("urlClassLoader = null!"); //$NON-NLS-1$
				Class<?> providerClass = urlClassLoader.loadClass(className);
				// Each provider class must have a public constructor that takes the config
				// Document.
				Constructor <?> ctor = providerClass.getConstructor(Document.class);
				Authenticator ais = (Authenticator)ctor.newInstance(
						xPathHelper.getDocument() );
				m_authenticators.add(ais);
			}
			catch (Throwable eT)
			{
				// A provider that fails to load is logged and skipped; the others still load.
				Logger.getLogger(getClass()).error(
						"Loading " + info.getFileName(), eT); //$NON-NLS-1$
			}
		}
	}

	private void setupUrls(String inDirectory)
	{
		File jarDirectory = new File ( m_authConfigDir, inDirectory );
		// A provider with no jar directory adds nothing and relies on the parent classpath.
		if ( ! jarDirectory.exists()) 
		{
			return;
		}
			// only return jar files.
		File[] jars = jarDirectory.listFiles(
				new FileFilter()
				{
					public boolean accept(File inFile)
					{
						// Matches names ending in .jar, ignoring case.
						if (inFile.isFile() && 
								inFile.getName().toLowerCase().endsWith(".jar") ) //$NON-NLS-1$
						{
							return true;
						}
						return false;
					}
				} );

		// remember each FILE as a URL
		int nJars = jars.length;
		for (int iFiles = 0; iFiles < nJars; ++iFiles)
		{
			String jar = null;
			File jarFile = jars[iFiles];
			try
			{
				jar = jarFile.getAbsolutePath();
				// The absolute path becomes a file URL for the class loader.
				URL url = new URL("file", null, jar);//$NON-NLS-1$
				m_urls.add(url);
			}
			catch (MalformedURLException eT)
			{
				Logger.getLogger(getClass()).error("Loading " + jar); //$NON-NLS-1$
			}
		}
		
	}
	
	/**
	 * @return collection of Instances of the authenticators.
	 */
	public Collection <Authenticator> getAuthenticators()
	{
		return m_authenticators;
	}
}
