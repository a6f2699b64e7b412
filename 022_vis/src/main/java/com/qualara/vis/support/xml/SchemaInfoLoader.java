package com.qualara.vis.support.xml;

import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.XmlSerialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Read in the visualization schema and the element templates.
 */
class SchemaInfoLoader implements Callable<SchemaInfo> {

	/**
	 * Warnings and errors are logged and the parse goes on; only fatal errors stop it.
	 */
	private static class MyErrorHandler implements ErrorHandler {
        /**
         * A warning parsing errors from the schema
         * @param exception the errors.
         */
        public void warning(SAXParseException exception)  {
			Log.warning("Warning reading Schema: " + exception.getMessage());
		}
        /**
         * Errors are logged as severe and parsing continues.
         * @param exception the error.
         */
        public void error(SAXParseException exception)  {
			Log.severe("Warning reading Schema: " + exception.getMessage());
		}
        /**
         * These pass through, the parser will clean up.
         * @param exception the error.
         * @throws SAXException always, the given exception.
         */
        public void fatalError(SAXParseException exception) throws SAXException {
			// Don't report for fatals as we have nothing to report them too.
			throw exception;
		}
	}

    /**
     * Reads the viz schema of the current visualization specification version.
     * @return SchemaInfo for the current schema loaded.
     */
    public SchemaInfo call() throws Exception {
		Log.fine("Reading Schema");
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		// External general and parameter entities are switched off so the parser does not fetch
		// outside content named in the schema.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new MyErrorHandler());
                // The schema file name follows the current specification version, e.g.
                // vizml-VERSION.xsd.
                InputStream str = XmlSerialization.getSchema("/com/qualara/vizml/vizml-" + VisualizationSpecification.getCurrentVersion() + ".xsd");
		Document d = builder.parse(new InputSource(str));
		NodeList ss = d.getElementsByTagName("xs:schema");
		// The first xs:schema element supplies the target namespace; a document without one makes
		// m null.
		Element m = (Element)ss.item(0);
		String NS = m.getAttribute("targetNamespace");

		Log.info("Target namespace is " + NS);

		// To keep the building simple, read in a whole load of simpleTypes
		Map<String, Element> typeElements = buildTypes(d);

		// Types must be built first, since attribute parsing looks up vis: simple types in this
		// map.
		Map<String, SchemaInfo.ElementInfo> elements = buildElement(d, typeElements);
        Log.info("Parsed " + elements.size() + " elements");

		Log.fine("Reading default XMLs");
		Map<String, String> templates = readTemplates();
        Log.fine("Read " + templates.size() + " templates");
        return new SchemaInfo(elements, NS, templates);        
    }

	/**
	 * Read in a set of templates for the elements. The files are read from a file which
	 * is a sibling to this class.
	 * @return a list of templates for elements, these are keyed on element name.
	 */
	private Map<String, String> readTemplates() throws IOException {
		Map<String, String> templates = new HashMap<String, String>();
		// The template file is resolved relative to the package of SchemaInfo.
		InputStream str = SchemaInfo.class.getResourceAsStream("xmltemplates.txt");
		InputStreamReader istr = new InputStreamReader(str);
		LineNumberReader rdr=null;
		try {
			rdr = new LineNumberReader(istr, 1024);
			// ready() ends the loop when the reader has no buffered data, not strictly at end of
			// file.
			while (rdr.ready()) {
				String line = rdr.readLine();
				// Each line is name:template; the first colon splits it, so templates may contain
				// further colons, while a line without one throws.
				int colon = line.indexOf(':');
				templates.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		} finally {
			if (rdr!=null) {
				rdr.close();
			}
		}
		return templates;
	}

    /**
     * For each element in the document. Create a single level element info description. This does not follow
     * institiation deeper than one level, this allows for recursion.
     * @param d The schema document. Required to prefix lookups.
     * @param types The list of types already parsed from the schema.
     * @return A map of element info records for each element in the flat list.
     */
    private Map<String, SchemaInfo.ElementInfo> buildElement(Document d, Map<String, Element> types) {
		Map<String, SchemaInfo.ElementInfo> elements = new HashMap<String, SchemaInfo.ElementInfo>();
        NodeList nodes = d.getElementsByTagName("xs:element");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element)nodes.item(i);
			// The shared map lets nested local declarations register themselves while this element
			// is built.
			SchemaInfo.ElementInfo ei = new SchemaInfo.ElementInfo(e, d, elements, types);
            // Global and local elements with the same name share one key, so the last one built
            // wins.
            elements.put(e.getAttribute("name"),ei);
        }
        return elements;
    }

	/**
	 * Build a map of simple type elements by type name. These are subsequently used in the building of
	 * the attributes.
	 * @return A map of type name to an element containing the type specification.
	 */
	private Map<String, Element> buildTypes(Document d) {
		Map<String, Element> typeElements = new HashMap<String, Element>();
		NodeList types = d.getElementsByTagName("xs:simpleType");
		for (int i = 0; i < types.getLength(); i++) {
			Element e = (Element)types.item(i);
			// Anonymous simple types all map under the empty name, each replacing the previous
			// one.
			typeElements.put(e.getAttribute("name"), e);
		}
		return typeElements;
	}
}
