package com.qualara.vis.specification;

import java.io.IOException;
import java.io.Writer;

import org.w3c.dom.Document;

/**
 * A specification that is the root of a VizML document: it is written as a whole document.
 */
public interface SpecificationPersistance {

	/**
	 * Adds the specification to the document as its root element.
	 */
	void makeInDocument(Document document);

	/**
	 * Writes the specification as an XML document.
	 */
	void writeXml(Writer writer) throws IOException;

	/**
	 * @return the version of VizML the document follows
	 */
	float getVersion();
}
