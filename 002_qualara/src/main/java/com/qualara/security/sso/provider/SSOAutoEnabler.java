/*
 * Turns on stored SSO provider configurations whose XML asks for it. The constructor does all the
 * work. It reads every SSO configuration through the DAO and checks each one's autoenable
 * conditions against JVM system properties. It then saves the enabled status for those that pass,
 * and logs failures to the given LogEntry instead of throwing them.
 */
package com.qualara.security.sso.provider;

import com.qualara.security.provider.internal.AuthConfigInfo;
import com.qualara.security.provider.internal.dao.AuthConfigDAO;
import com.qualara.security.provider.internal.dao.SecurityDAOFactory;
import com.qualara.setup.component.LogEntry;
import com.qualara.util.xml.XPathHelper;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Class to handle the automatic enabling of SSO providers.
 * Any provider that has the 'autoenable' node and all associated requirements met will be enabled.
 */
public class SSOAutoEnabler
	{
	private static final String XPATH_AUTOENABLE_NODE = "/provider/autoenable";
	private static final String XPATH_PROPERTY_NODE = XPATH_AUTOENABLE_NODE+"/systemProperty";
	private static final String XPATH_PROPERTY_NAME = "propertyName";
	private static final String XPATH_PROPERTY_VALUE = "value";
	
	
	private final LogEntry m_logEntry;

	public SSOAutoEnabler(LogEntry logEntry)
	{
		m_logEntry = logEntry;
		try
		{
			// One try wraps the whole loop, so an exception stops processing of the remaining
			// configurations.
			AuthConfigDAO dao = SecurityDAOFactory.getSSOConfigDAO();
			AuthConfigInfo[] authConfigs = dao.getAll();
			for (AuthConfigInfo authConfig : authConfigs)
			{
				if (isAutoEnabled(authConfig))
				{
					authConfig.setEnabled(true);
					// Only passing configurations are written; failing ones keep their stored
					// status.
					dao.updateStatus(authConfig);
				}
			}
		}
		catch (Throwable eT)
		{
			m_logEntry.exception(eT);
		}
	}
	
	/**
	 * An autoenable block with no systemProperty conditions counts as a pass, and any read or
	 * parse error yields false.
	 */
	private boolean isAutoEnabled(AuthConfigInfo inAuthConfig)
	{
		try {
			XPathHelper xPathHelper = new XPathHelper(inAuthConfig.getContentInputStream());
			
			// It must have this block to even consider the auto enablement
			Node autoEnableNode = xPathHelper.getNode(XPATH_AUTOENABLE_NODE);
			if (autoEnableNode == null) {
				return false;
			}
			
			boolean enable = true;		
			NodeIterator iterator = xPathHelper.getNodes(XPATH_PROPERTY_NODE);
			if (iterator != null) {
				Node node = iterator.nextNode();
				while (enable && node != null) {
					Node property = node.getAttributes().getNamedItem(XPATH_PROPERTY_NAME);
					Node value = node.getAttributes().getNamedItem(XPATH_PROPERTY_VALUE);
					// A condition missing either attribute fails the whole check and ends the
					// loop.
					if (property==null || value==null)
						enable = false;
					else {
						String propertyKey = property.getFirstChild().getNodeValue();
						String targetValue = value.getFirstChild().getNodeValue();
						String actualValue = System.getProperty(propertyKey);
						
						// An unset property is null and never matches; value="true" matches a
						// property set to "TRUE".
						enable &= targetValue.equalsIgnoreCase(actualValue);
					}
					
					node = iterator.nextNode();
				}
			}
			
			return enable;
		}
		catch (Throwable eT)
		{
			m_logEntry.exception(eT);
			return false;
		}
		
	}
}
