package com.qualara.vis.support.xml;

import com.qualara.vis.util.Log;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A helper for vizualization schema. This is written to read a schema
 * named vizml-VERSION.xsd, where the version is that of the current
 * visualization specification.
 */
class SchemaInfo {

    /**
     * The target namespace of the Viz schema.
     */
	private String NS;

    /**
     * A list of element info objects, these are keyed on the name of the element.
     */
	private Map<String, ElementInfo> elements;

    /**
     * A list of templates for elements. These are read in from a flat file
     * not from the XML schema itself, i.e &lt; xs:element maxOccurance="."/&gt;
     * is not sufficient to determine an arbitrary list of children that we will
     * need to write.
     */
    private Map<String, String> templates;

	/**
     * Create a schema info object. This is a straight java object.
	 * @param els a a list of element info objects, these are keyed on the name of the element.
     * @param nsi the target namespace of the Viz schema.
	 * @param theTemplates Templates in a map keyed by element name
	 */
    SchemaInfo(Map<String, ElementInfo> els, String nsi, Map<String, String> theTemplates) {
        elements=els;
        NS=nsi;
        templates=theTemplates;
    }

    /**
     * An absent minOccurs counts as 1, the XML Schema default; "0" yields 0 so optional children
     * are not written. A non-numeric value throws NumberFormatException.
     */
    private int getMinOccurances(Element m) {
        String val = m.getAttribute("minOccurs");
        int minLength=1;
        if (val!=null && val.length()>0) {
            minLength = Integer.parseInt(val);
        }
        return minLength;
    }

	/**
	 * Return the list of possible children of an element.
	 * @param eName the element of which to find the children.
	 * @return Returns the list of possible children of an element (by name).
	 */
	@SuppressWarnings("unchecked")
	public Collection getChildren(String eName) {
        Log.entering(eName);
        Collection toReturn=null;
		// An unknown element name yields an empty list rather than null, so callers can iterate
		// without a check.
		ElementInfo e= elements.get(eName);
        if (e==null) {
            toReturn = Collections.EMPTY_LIST;
        } else {
            // This is the live collection held by the ElementInfo, so changes made by a caller
            // alter the schema info.
            toReturn = e.children;
        }
        Log.exiting(toReturn);
        return toReturn;
	}

	/**
	 * Return the list of attributes for an elment.
	 * @param eName the element of which to find the attributes.
     * @return A collection of possible attribute names.
	 */
	@SuppressWarnings("unchecked")
	public Collection getAttributeNames(String eName) {
		Log.entering(eName);
        Collection toReturn=null;
		ElementInfo e= elements.get(eName);
        if (e==null) {
            toReturn = Collections.EMPTY_LIST;
        } else {
			// The key set follows the LinkedHashMap, so names come back in the order the schema
			// declares them.
			toReturn = e.attributes.keySet();
		}
		Log.exiting(toReturn);
		return toReturn;
	}

	/**
	 * Find what choices a particular attribute can have.
	 * @param elementName the name of the element
	 * @param attrName the name of the attribute
	 * @param xml the xml which we are editing, we need this for dynamic elements like selectors.
     * @return List<String> what the attrbute can have, this MAY include a null meaning unknown
	 */
	@SuppressWarnings("unchecked")
	public List getAttributeChoices(String elementName, String attrName, String xml) {
        Log.entering(elementName,attrName,xml);
        List choices=null;
        ElementInfo e= elements.get(elementName);
        if (e==null) {
            choices=Collections.EMPTY_LIST;
        } else {
             // Only an attribute built as an IDREF has nameForID set; such attributes draw their
             // choices from the edited document instead of the schema.
             AttributeInfo ai = e.attributes.get(attrName);
             if (ai==null) {
                 choices=Collections.EMPTY_LIST;
             } else if (ai.nameForID!=null) {
				// The attribute name is passed as the prefix, so IDs beginning with the attribute
				// name are listed first.
				choices = getIDs(xml, attrName);
			} else {
                 choices=ai.enumerationValues;
             }
        }
		Log.exiting(choices);
        return choices;
	}

	/**
	 * Given a list of all IDs in a document find all those that
	 * can point at a node selector. In this case that is those that
	 * match the prefix
	 * @param xml the XML to look under
	 * @param prefix the prefix the selector applies to
	 * @return the matching IDs, then a null, then all other IDs
	 */
	@SuppressWarnings("unchecked")
	private List<String> getIDs(String xml, String prefix) {
		Log.entering(xml,prefix);
		String lookFor = "id=\"";
		// Searching from i+1 means the scan starts at index 2, so an id=" occurring at index 0 or
		// 1 is not found.
		int i = 1;
		LinkedList<String> suggestions = new LinkedList<String>();
		LinkedList<String> unmatched = new LinkedList<String>();
		while (i >=0) {
			// Each later search starts just past the closing quote of the previous id, so ids are
			// read in document order without overlap.
			int start = xml.indexOf(lookFor, i+1);
			if (start > 0) {
				// If no closing quote exists, end is -1, which sets i negative and stops the loop.
				int end = xml.indexOf("\"", start + lookFor.length());
				if (end > 0) {
					// For the text id="ax1", start points at id and the substring taken is ax1.
					String id = xml.substring(start + lookFor.length(), end);
					if (id.startsWith(prefix)) {
						suggestions.add(id);
					} else {
						unmatched.add(id);
					}
				}
				// an unterminated id ends the search
				i = end;
			} else {
				i = -1;
			}
		}
		// The null separates matching IDs from the rest; callers treat it as the boundary, as the
		// method contract states.
		suggestions.add(null);
		suggestions.addAll(unmatched);
		Log.exiting(suggestions);
		return suggestions;
	}

	/**
	 * Return a new template for adding to the xml. This is required to create
	 * an XML edit control that will be syntatically correct.
	 * @param eName the element to create
	 */
	public String getElementTemplate(String eName) {
		Log.entering(eName);
		String toReturn = null;
		// A template from xmltemplates.txt takes precedence over one generated from the schema.
		String type = templates.get(eName);
		if (type!=null) {
			toReturn = type;
		} else {
			StringBuilder write=new StringBuilder();
			writeElement(eName, write);
			toReturn=write.toString();
		}
		Log.exiting(toReturn);
		return toReturn;
	}

	/**
	 * Write an entire element and its required
	 * children into a string.
	 * @param eName the element name to write
	 * @param write somewhere to write to
	 */
	private void writeElement(String eName, StringBuilder write) {
		ElementInfo ei = elements.get(eName);
		if (ei==null) {
			// Unknown names are written with ?? markers so the gap is visible in the edited text.
			write.append("< ??").append(eName).append("??/>");
		} else {
			// A mixed element gets a ?? placeholder body and is always closed with an end tag.
			if (ei.isMixed) {
				write.append("<").append(eName);
				writeAttributes(write, ei.attributes);
				write.append(">??</").append(eName).append(">");
			} else {
				write.append("<").append(eName);
				writeAttributes(write, ei.attributes);
				// The opening tag is still unclosed here; writeChildren adds either > with
				// children or />.
				writeChildren(write, ei.element, false);
			}
		}
	}

    /**
     * Write the required attributes of an element out to a string. The first
	 * enumeration value, if any, is used as the attribute value.
	 * @param write the string to write the attributes into
	 * @param attribs the map from name to attribute of all the attributes.
     */
    private void writeAttributes(StringBuilder write, Map<String, AttributeInfo> attribs) {
		Log.entering(write,attribs);
		for (String key : attribs.keySet()) {
			AttributeInfo ai = attribs.get(key);
			// Only required attributes are written; optional ones are left out of the template.
			if (ai.required) {
				write.append(" ");
				write.append(key);
				write.append("=\"");
				// An empty enumeration gives an empty value, e.g. name="".
				if (ai.enumerationValues.size()>0) {
					write.append(ai.enumerationValues.get(0));
				}
				write.append("\"");
			}
		}
		Log.exiting();
	}

	/**
	 * Write children based on a map of name to element that is in
	 * a sub element. i.e. a sequence, or choice element.
	 * @param writeTo the output
	 * @param element the parent of the elements to be written
	 * @param needsEnd has the head been closed
	 * @return boolean the return value changes to note if the
	 * tag has now been closed.
	 */
	private boolean writeChildren(StringBuilder writeTo, Element element, boolean needsEnd) { 
        Log.entering(writeTo,element,needsEnd);
		// findOut starts as the passed flag and becomes true once > has been written for the first
		// child.
		boolean findOut=needsEnd;
		if (element.getChildNodes().getLength()!=0) {
			NodeList n=element.getChildNodes();
			for (int m=0; m < n.getLength(); m++) {
				Node child = n.item(m);
				if (child instanceof Element) {
					Element e = (Element)child;
                    int min = getMinOccurances(e);
                    // Each particle is repeated minOccurs times, so minOccurs="2" writes the child
                    // twice and minOccurs="0" skips it.
                    for (int r = 0; r < min; r++) {
						String eName = e.getNodeName();
						if (eName.equals("xs:element")) {
							// Recursive calls pass findOut so groups know whether the tag is closed.
							findOut=writeChildElement(writeTo, e, findOut);
						} else if (eName.equals("xs:sequence"))  {
							findOut=writeChildren(writeTo, e, findOut);
						} else {
							// Anything other than an element or a sequence, such as a choice, is
							// treated as picking its first element child only.
							NodeList n2 = e.getChildNodes();
							for (int i2 =0; i2 < n2.getLength(); i2++) {
								Node c2 = n2.item(i2);
								if (c2 instanceof Element) {
									Element el = (Element)c2;
									if (el.getNodeName().equals("xs:element")) {
										findOut=writeChildElement(writeTo, el, findOut);
									} else {
										findOut = writeChildren(writeTo, el, findOut);
									}
									break; // only the first element child is used
								}
							}
						}
					}
				}
			}
		}
		// Only a call on an xs:element itself writes the close; calls on sequences and other
		// groups leave the tag as they found it.
		String ename = element.getNodeName();
		if (ename.equals("xs:element")) {
			if (findOut) {
				// need a closing tag
				writeTo.append("</");
				// The closing tag uses the name attribute, so an element declared only by ref
				// gets an empty name here.
				writeTo.append(element.getAttribute("name"));
				writeTo.append(">");
			} else {
				writeTo.append("/>");
			}
		}
		return findOut;
	}

	/**
	 * Writes a child xs:element, closing the parent's opening tag with > first if it is still
	 * open.
	 * @return true, as the parent's opening tag is now closed
	 */
	private boolean writeChildElement(StringBuilder writeTo, Element e, boolean findOut) {
		if (!findOut) {
			writeTo.append(">");
		}
		String ref = e.getAttribute("name");
		// A local declaration names the child with name; a reference to a
		// global one uses ref instead.
		if (ref==null || ref.length()==0) {
			ref=e.getAttribute("ref");
		}
		writeElement(stripPrefix(ref), writeTo);
		return true;
	}

	/**
     * A record object for holding information about an element. These objects
     * are used to walk the DOM as a series of flat structures.
	 */
	static class ElementInfo {
        /**
         * A list of the names of any children, the children of an element type are a fixed set.
         */
        final Collection<String> children = new LinkedList<String>();
        /**
         * Attributes are stored keyed on the atribute name.
         */
        final Map<String, AttributeInfo> attributes = new LinkedHashMap<String, AttributeInfo>();
        /**
         * A reference to the schema element defining this element.
         */
        final Element element;

        /**
         * Is the element mixed?
         */
        boolean isMixed;

		/**
		 * Construct. This may be called recursively to expand the tree.
		 * @param e			The element to use as a base to build the info for.
         * @param s         The schema document.
         * @param state     The complete set of all other elements, required as we expand.
		 * @param typeParts A list of typeparts, these are references to elements within the schema.
		 */
        ElementInfo(Element e, Document s, Map<String, ElementInfo> state, Map<String, Element> typeParts) {
			element=e;

			// First look at "type" of the element, we might follow refs to get the children
			String t = element.getAttribute("type");

			// Mixed by definition means one type
			isMixed = t.equals("xs:string");
			// Expand a referenced vis complex type
			if (t.startsWith("vis:")) {
				// The vis: prefix is removed to look up the named complexType; getNamedItem
				// returns null if none exists.
				Element base = getNamedItem(s, "xs:complexType", t.substring(4));
				// mixed handled in addChildnodes
				addChildNodes(s, base, state, false, typeParts);
			}

			// Deal with bases
			NodeList extensions = e.getElementsByTagName("xs:extension");
			// getElementsByTagName searches all descendants, so extensions nested in inner
			// declarations are skipped here.
			for (int i = 0; i < extensions.getLength(); i++) {
				Node up = extensions.item(i).getParentNode();
				while (up != null && !"xs:element".equals(up.getNodeName())) {
					up = up.getParentNode();
				}
				if (up != e) {
					continue;
				}
				String eName = ((Element)extensions.item(i)).getAttribute("base");
				if (eName!=null && eName.length() > 0) {
					if (eName.startsWith("xs:")) {
						// Mixed by definition means one type
						if (eName.equals("xs:string"))
							isMixed = true;
					} else {
						// mixed handled in addChildnodes
						Element base = getNamedItem(s, "xs:complexType", eName);
						addChildNodes(s, base, state, false, typeParts);
					}
				}
			}

			// The element's own content is added after the content of its type and bases, so those
			// children come first in the list.
			addChildNodes(s, e, state, false, typeParts);
		}

		/**
		 * Return a named item element. This correctly deals with stripping the prefix
		 * from the name.
		 * @param s         The schema document.
		 * @param parent    The tag name of the items to search.
		 * @param eName		The name of the thing required
		 * @return			A DOM element for an element in the XSD file, or null if not found.
		 */
		private Element getNamedItem(Document s, String parent, String eName) {
			// Names in the schema carry a prefix such as vis:, but the name attribute does not, so
			// the prefix is removed before comparing.
			eName = stripPrefix(eName);
			NodeList groups = s.getElementsByTagName(parent);
			for (int i = 0; i < groups.getLength(); i++) {
				Element e = (Element)groups.item(i);
				if (eName.equals(e.getAttribute("name"))) {
					return e;
				}
			}
			Log.warning("Cannot get base of " + eName + " with tag " + parent);
			return null;
		}

        /**
         * Add children from an element.
		 * @param schemaDoc		The schema document that is being processed.
         * @param p             The parent element
         * @param state         The entire state of the elements processed to far.
		 * @param skipAttributes Don't add attributes, this is used for element
		 * groups which are only attribtue choices
		 * @param typeParts The set of simpleTpye elements we expect to exist.
         */
		private void addChildNodes(Document schemaDoc, Element p, Map<String, ElementInfo> state, boolean skipAttributes, Map<String, Element> typeParts) {
			if ("true".equals(p.getAttribute("mixed")))
				isMixed = true;
			NodeList childNodes=p.getChildNodes();
			for (int i = 0; i < childNodes.getLength(); i++) {
				Node node = childNodes.item(i);
				String nodeName = node.getNodeName();
				if (nodeName.equals("xs:element")) {
					Element m = (Element)node;
					String eName = m.getAttribute("ref");
					// Resolve the ref if there is one
					if (eName!=null && eName.length()!=0) {
						// A ref points at a global element already built or to be built by the
						// loader, so no new info is created here.
						eName = stripPrefix(eName);
					} else {
						eName = m.getAttribute(stripPrefix("name"));
						// A locally declared child is built at once and put in the shared state,
						// which lets lookups by name find it.
						state.put(eName, new ElementInfo(m,schemaDoc,state,typeParts));
					}
					// Children are recorded in document order and may repeat if a name appears
					// more than once.
					children.add(eName);
				} else if (nodeName.equals("xs:group"))  {
					Element g = getNamedItem(schemaDoc, "xs:group", ((Element)node).getAttribute("ref"));
					addChildNodes(schemaDoc, g, state, skipAttributes, typeParts);					
				} else if (nodeName.equals("xs:attribute")) {
					Element a = (Element)node;
					if (!skipAttributes) {
						// A later attribute with the same name replaces the earlier one while
						// keeping its original position in the map.
						attributes.put(a.getAttribute("name"), new AttributeInfo(a, typeParts));
					}
				} else if (nodeName.equals("xs:attributeGroup")) {
					if (!skipAttributes) {
						Element base = getNamedItem(schemaDoc, "xs:attributeGroup", ((Element)node).getAttribute("ref"));
						addChildNodes(schemaDoc, base, state, skipAttributes, typeParts);
					}
				} else if (node instanceof Element) {
					// any other element, e.g. a sequence, is descended into
					addChildNodes(schemaDoc, (Element)node, state, skipAttributes, typeParts);
				}
			}
		}
	}

	/**
	 * A record that holds attribute info. This class holds the definition for each
	 * attribute: whether or not it is required, its ID name and its possible values.
	 */
	private static class AttributeInfo {
		
		/**
		 * Boolean attributes offer these two values, so a required boolean is written as false in
		 * templates.
		 */
		static final List<String> BOOLEAN_CHOICES = Arrays.asList(new String[] {"false", "true"});
        /**
         * Is the attribute required?
         */
        final boolean required;
        /**
         * For an IDREF attribute this is its name, otherwise null.
         */
        final String nameForID;
        /**
         * A list of possible values, otherwise an empty list.
         */
        List<String> enumerationValues=Collections.emptyList();
		/**
		 * The constructor creates the attribute info.
		 * @param e the attribute element.
		 * @param types Types created.
		 */
		private AttributeInfo(Element e, Map<String, Element> types) {
			String name = e.getAttribute("name");
            String allowed = e.getAttribute("use");
			// Check for mandatory attributes.
            required = allowed!=null && allowed.equals("required");

			String defaultV = e.getAttribute("default");
			// Defaults are not processesd here, let the default be implied
			// an attribute that has a default will still display.
			if (defaultV != null && defaultV.length() > 0) {
				Log.finest("Default defined for " + name + " of " + defaultV);
			}
			String type = e.getAttribute("type");

			if ("xs:IDREF".equals(type)) {
				nameForID = name;
			} else {
				nameForID = null;
			}
			if ("xs:boolean".equals(type)) {
				enumerationValues = BOOLEAN_CHOICES;
			}
			NodeList enumerationElements = e.getElementsByTagName("xs:enumeration");
			if (type.startsWith("vis:")) {
				// A vis: type is looked up among the simpleTypes by its unprefixed name; its
				// enumeration values replace any found inline.
				enumerationElements = types.get(type.substring("vis:".length())).getElementsByTagName("xs:enumeration");
			}
			// An enumeration found here overrides the boolean choices set above.
			if (enumerationElements.getLength() > 0) {
				enumerationValues = new LinkedList<String>();
				for (int i = 0; i < enumerationElements.getLength(); i++) {
					Element enumerationElement = (Element)enumerationElements.item(i);
					String value = enumerationElement.getAttribute("value");
					enumerationValues.add(value);
				}
			}
		}
	}

	/**
	 * Strip off the leading prefix. i.e. change v: to nothing in v:viz
	 * @param name the name to change
	 * @return  The name without the prefix and the :
	 */
	private static String stripPrefix(String name) {
		int index = name.indexOf(":");
		// A colon at index 0 is left in place, so only a non-empty prefix is removed.
		if (index > 0) {
			name = name.substring(index + 1);
		}
		return name;
	}
}
