package com.qualara.security.internal;

import com.qualara.setup.component.LogEntry;
import com.qualara.util.xml.XPathHelper;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeIterator;

/**
 * Same update rules as the auth file, applied to providers whose schema ends in ssoldap.xsd.
 */
public class UpdateSSOConfigFile {

	private static final LogEntry m_logEntry = new LogEntry("Security");

	private static final String MEMBERSHIP_ATTR = "membershipAttribute";
	private static final String OBJECT_FILTER = "objectFilterExpr";
	private static final String REFRESH_PERIOD = "refreshPeriod";

	private final XPathHelper m_referenceFile;
	private final XPathHelper m_updateFile;

	/**
	 * Constructor
	 *
	 * @param updateFile
	 *            The file that will be updated
	 * @param referenceFile
	 *            The file that provides the values from which the updates are
	 *            made
	 */
	public UpdateSSOConfigFile(XPathHelper updateFile, XPathHelper referenceFile) {
		m_updateFile = updateFile;
		m_referenceFile = referenceFile;
	}

	public boolean doUpdate() {
		boolean updateSuccess = true;
		// Only a document root element named provider is visited.
		NodeIterator iter = m_updateFile.getNodes("/provider");
		Node providerNode = iter.nextNode();
		while (providerNode != null) {
			if (providerNode instanceof Element) {
				Element providerElement = (Element) providerNode;
				// Matched on the lower-cased suffix, so any path or case of the schema location
				// selects SSO LDAP handling.
				String fileSchema = providerElement.getAttribute("xsi:noNamespaceSchemaLocation").trim().toLowerCase();
				if (fileSchema.endsWith("ssoldap.xsd")) {
					updateLdapProvider((Element) providerNode);
				} else {
					m_logEntry.message("Skipping non-LDAP provider node: [" + providerNode.getNodeName() + "]");
				}
			} else {
				m_logEntry.message("Skipping non-element node: [" + providerNode.getNodeName() + "]");
			}

			providerNode = iter.nextNode();
		}

		// Always reports success; skipped providers are only logged.
		return true;
	}

	private void updateLdapProvider(Element providerNode) {
		// getElementsByTagName searches all descendants, not just children, so nested connection
		// elements are included.
		NodeList connectionList = providerNode.getElementsByTagName("connection");
		for (int i=0; i<connectionList.getLength(); i++) {
			updateConnection((Element) connectionList.item(i));
		}
	}

	private void updateConnection(Element connectionNode) {
		NodeList usersList = connectionNode.getElementsByTagName("users");
		for (int i = 0; i < usersList.getLength(); i++) {
			updateUsers((Element) usersList.item(i));
		}

		NodeList groupsList = connectionNode.getElementsByTagName("groups");
		for (int i = 0; i < groupsList.getLength(); i++) {
			updateGroups((Element) groupsList.item(i));
		}
	}

	/**
	 * Update <users> elements
	 * @param usersNode
	 */
	private void updateUsers(Element usersNode) {
		updateObjectFilterExpr(usersNode);
	}

	/**
	 * Update <groups> elements
	 * @param groupsNode
	 */
	private void updateGroups(Element groupsNode) {
		// Each call decides independently, so an element missing only some of these attributes
		// gets just those filled in.
		updateMembershipAttribute(groupsNode);
		updateObjectFilterExpr(groupsNode);
		updateRefreshPeriod(groupsNode);
	}

	private void updateMembershipAttribute(Element elementNode) {
		updateAttribute(elementNode, MEMBERSHIP_ATTR, "member");
	}

	private void updateObjectFilterExpr(Element elementNode) {
		// An empty default still adds the attribute, so a second run finds it present and leaves
		// it alone.
		updateAttribute(elementNode, OBJECT_FILTER, "");
	}

	private void updateRefreshPeriod(Element elementNode) {
		// Default written as text; the reference file value, if any, takes precedence.
		updateAttribute(elementNode, REFRESH_PERIOD, "300000");
	}

	/**
	 * Updates an attribute value if it does not already have a value
	 * <p>
	 * The search order for value is (a) from reference file, at the same node
	 * path as the update file (b) 'defaultValue'.
	 * <p>
	 * The rule for updating (or not) is simply based on the existance of the
	 * attribute. The value does not matter. If the attribute exists no update
	 * is preformed.
	 *
	 * @param elementNode
	 *            The element to update
	 * @param attribName
	 *            Name of the attribute
	 * @param defaultValue
	 *            Value to use if no other is found
	 */
	private void updateAttribute(Element elementNode, String attribName, String defaultValue) {
		String nodePath = buildNodePath(elementNode);
		// Presence alone blocks the update; an existing empty value is kept.
		if (elementNode.hasAttribute(attribName)) {
			m_logEntry.message("Source already has an [" + attribName + "] attribute");
		} else {
			// Search reference file for value
			String referenceValue = defaultValue;
			if (m_referenceFile == null) {
				m_logEntry.message("No reference file provided");
			} else {
				// The update element's own path is used as the lookup, e.g.
				// /provider/connection/groups; with repeated sibling names the path has no index,
				// so which match is returned depends on XPathHelper.
				Node referenceNode = m_referenceFile.getNode(nodePath);
				if ((referenceNode != null) && (referenceNode instanceof Element)) {
					Element referenceElement = (Element) referenceNode;
					if (referenceElement.hasAttribute(attribName)) {
						referenceValue = referenceElement.getAttribute(attribName);
					} else {
						m_logEntry.message("Reference element [" + referenceNode.getNodeName() + "] at [" + nodePath
								+ "] does not have attribute [" + attribName + "]");
					}
				} else {
					m_logEntry.log("Did not find reference element [" + nodePath + "]");
				}
			}

			// Update the update file
			m_logEntry.message("Setting element [" + nodePath + "] attribute [" + attribName + "] to [" + referenceValue + "]");
			// Mutates the in-memory update document only; saving it is up to the caller.
			elementNode.setAttribute(attribName, referenceValue);
		}
	}

	/**
	 * Build element-node path relative to root of document. Format is
	 * /root/level1_node/level2_node/etc. Only Elements are recorded in path
	 */
	private static String buildNodePath(Node currentNode) {
		StringBuilder buffer = new StringBuilder();
		if ((currentNode != null) && (currentNode instanceof Element)) {
			buildNodePath((Element)currentNode, buffer);
		}

		return buffer.toString();
	}

	/**
	 * Worker function for building node path
	 */
	private static void buildNodePath(Element currentNode, StringBuilder buffer) {
		if (currentNode != null) {
			short nodeType = currentNode.getNodeType();

			// Process element nodes
			if (nodeType == Node.ELEMENT_NODE) {
				// Call worker on parent (recursion)
				Node parentNode = currentNode.getParentNode();
				// Recursing before appending puts ancestors first, giving /root/child order;
				// recursion stops at the Document node, which is not an Element.
				if ((parentNode != null) && (parentNode instanceof Element)) {
					buildNodePath((Element)parentNode, buffer);
				}

				// Add current node unto buffer
				buffer.append('/');
				buffer.append(currentNode.getNodeName());
			}
		}
	}

}
