package com.qualara.vis.specification;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Free name/value pairs that programs keep in a specification for their own use, and the
 * elements they put inside it (such as a template's description); the engine does not read them
 * and leaves them out when comparing specifications.
 */
public class ExtensionSpecification extends AbstractSpecification {

	/** the elements inside the extension, written back as they were read */
	private final List<Element> content = new ArrayList<Element>();

	public ExtensionSpecification() {
		super();
	}

	public String get(String name) {
		return getAttributeAsString(name);
	}

	public void put(String name, String value) {
		setAttribute(name, value);
	}

	@Override
	protected boolean handleChild(Element childElement) {
		// Every child element is kept as content, whatever its name.
		content.add(childElement);
		return true;
	}

	@Override
	protected void addChildren(Element parentElement, Document document) {
		super.addChildren(parentElement, document);
		for (Element element : content) {
			// importNode copies the element into the target document, because DOM does not allow a
			// node from another document to be appended directly.
			parentElement.appendChild(document.importNode(element, true));
		}
	}
}
