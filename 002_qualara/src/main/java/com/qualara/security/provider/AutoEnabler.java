/*
 * Enables stored auth configurations whose XML asks for it, as soon as an AutoEnabler is
 * constructed. The constructor passes each configuration from the DAO's getAll to isAutoEnabled.
 * For each match it sets the enabled flag and saves it with updateStatus. isAutoEnabled parses the
 * configuration content with XPathHelper and checks each systemProperty entry under
 * /provider/autoenable against the JVM's system properties. Errors are logged to the given log
 * entry and are not thrown.
 */
package com.qualara.security.provider;

import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.setup.component.LogEntry;
import com.qualara.util.xml.XPathHelper;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

public class AutoEnabler {
	
	private static final String XPATH_AUTOENABLE_NODE = "/provider/autoenable";
	private static final String XPATH_PROPERTY_NODE = "/provider/autoenable/systemProperty";
	private static final String XPATH_PROPERTY_NAME = "propertyName";
	private static final String XPATH_PROPERTY_VALUE = "value";
	
	private final LogEntry m_logEntry;
	
	public AutoEnabler(LogEntry inLogEntry) 
	{
		m_logEntry = inLogEntry;
		// One try covers the whole loop, so an exception from updateStatus stops the loop and
		// later configurations are not processed.
		try
		{
			AuthConfigDAO dao = SecurityDAOFactory.getAuthConfigDAO();
			AuthConfigInfo[] inactiveConfigList = dao.getAll();
			for (AuthConfigInfo authConfig : inactiveConfigList)
			{
				if (isAutoEnabled(authConfig))
				{
					authConfig.setEnabled(true);
					dao.updateStatus(authConfig);
				}
			}

		}
		catch (Throwable eT)
		{
			m_logEntry.exception(eT);
		}
	}
	
	private boolean isAutoEnabled(AuthConfigInfo inAuthConfig)
	{		
		try {
			XPathHelper xPathHelper = new XPathHelper(inAuthConfig.getContentInputStream());
			
			// Check if autoenable node exists...
			if (xPathHelper.getNode(XPATH_AUTOENABLE_NODE) == null)
			{
				return false;
			}
			
			NodeIterator nodeItr = xPathHelper.getNodes(XPATH_PROPERTY_NODE);
			// Starts true, so an autoenable element with no systemProperty children enables the
			// configuration; each child can only clear it, and the loop ends at the first
			// mismatch.
			boolean autoEnabled = true;
			if (nodeItr != null)
			{
				Node node = nodeItr.nextNode(); 
				while (autoEnabled && node != null)
				{
					Node propertyNameNode = node.getAttributes().getNamedItem(XPATH_PROPERTY_NAME);
					Node propertyValueNode = node.getAttributes().getNamedItem(XPATH_PROPERTY_VALUE);
					
					if (propertyNameNode != null && propertyValueNode != null)
					{
						String propertyName = propertyNameNode.getFirstChild().getNodeValue();
						String propertyValue = propertyValueNode.getFirstChild().getNodeValue();
						String systemPropertyValue = System.getProperty(propertyName);
						// The comparison is false when the property is unset, since
						// equalsIgnoreCase(null) returns false; value="true" with no such property
						// fails.
						autoEnabled = autoEnabled & propertyValue.equalsIgnoreCase(systemPropertyValue);
					}
					else
					{
						// A systemProperty lacking either attribute blocks auto-enable.
						autoEnabled = false;
					}
					
					node = nodeItr.nextNode();
				}
			}
			
			return autoEnabled;
		}
		catch  (Throwable eT)
		{
			m_logEntry.exception(eT);
			return false;
		}
	}
}
