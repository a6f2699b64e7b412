package com.qualara.util.xml;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 *Create the XPath expression for an arbitrary node in a DOM tree.
 *
 *The text of the xpath expression is built from the architecture of the
 *DOM tree.
 */
public class XpathOfNode {

	/** prefix for DOM element nodes
 */
private static final String ELEMENT_PREFIX="/";
	/** prefix for DOM attribute nodes
 */
private static final String ATTRIBUTE_PREFIX="/@";
	
	/**Build the XPath by collecting one path step per node on the way up
 *    to the document root, then joining the steps in root-first order.
	 * @param node node for which to get the XPath expression
	 * @return XPath text for that node
	 */
	public static String toXpath(Node node) {
		// A null node yields null, not an empty path.
		if (node == null) {
			return null;
		}
		List<String> elements = new ArrayList<String>();
		recurseNode(elements, node);
		StringBuilder buff=new StringBuilder();
		// Steps were collected leaf first, so walking the list backwards puts the root step first;
		// e.g. [/@id, /item, /list] becomes /list/item/@id.
		for(int iElement=elements.size();iElement>0;iElement--) {
			buff.append(elements.get(iElement-1));
		}
		return buff.toString();
	}//toXpath()

	/** recursively contribute the path steps for the node and its
 * ancestors all the way up to the document root
 * @param collector list into which the path steps are added, leaf first
 * @param node the node for which to generate text
 */
private static void recurseNode(List<String> collector,Node node) {
		//get the node's characteristics once per node
		String nodeName = node.getNodeName();
		short nodeType = node.getNodeType();
		Node parentNode = node.getParentNode();

		String prefix=null;
		// Only attribute and element nodes get a prefix; document, text and other node types fall
		// through with null and add no step.
		switch (nodeType) {
			case Node.ATTRIBUTE_NODE :
				prefix=ATTRIBUTE_PREFIX;
				break;
			case Node.ELEMENT_NODE :
				prefix=ELEMENT_PREFIX;
				break;
		}//switch

		//the parent of an attribute node is actually that node's element
		if (node instanceof Attr) {
			// DOM gives an attribute no parent node, so without the owner element the walk would
			// stop at the attribute and the path would lose all its element steps.
			parentNode = ((Attr) node).getOwnerElement();
		}

		//add the path step; other node types contribute nothing

		if(prefix!=null) collector.add(prefix+nodeName);
		
		//escalate if possible
		if (parentNode != null) {
			recurseNode(collector,parentNode);
		}

	}//recurseNode

}//XpathOfNode
