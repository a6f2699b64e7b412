package com.qualara.vis.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.qualara.vis.exception.ValidationException;
import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.exception.VisualizationSystemException;
import com.qualara.vis.specification.SpecificationPersistance;

/**
 * Reads and writes the XML of specifications, templates and style sheets, and validates
 * specifications against the VizML schema. Parsing is namespace aware and resolves no external
 * entities or DTD.
 */
public class XmlSerialization {

    /** Where the VizML schemas are found, by the file name the schema location gives. */
    private static final String SCHEMA_FOLDER = "/com/qualara/vizml/";

    /** The parser features turned off, so that nothing outside the text is read. */
    private static final String[] EXTERNAL_READS = {"http://xml.org/sax/features/external-general-entities",
            "http://xml.org/sax/features/external-parameter-entities",
            "http://apache.org/xml/features/nonvalidating/load-external-dtd"};

    public XmlSerialization() {
    }

    /** @return a new empty document */
    public Document makeDocument() {
        return newBuilder().newDocument();
    }

    public Document parse(InputStream input) throws VisualizationIOException {
        return parse(new InputSource(input));
    }

    public Document parse(Reader input) throws VisualizationIOException {
        return parse(new InputSource(input));
    }

    private Document parse(InputSource source) throws VisualizationIOException {
        try {
            return newBuilder().parse(source);
        } catch (SAXException e) {
            throw new VisualizationIOException(e);
        } catch (IOException e) {
            throw new VisualizationIOException(e);
        }
    }

    /** Writes a whole specification as an XML document in UTF-8. */
    public void write(SpecificationPersistance specification, Writer writer) throws IOException {
        Document document = makeDocument();
        specification.makeInDocument(document);
        write(document, writer);
    }

    /**
     * Writes the node as XML text in UTF-8; a whole document gets an XML declaration, other nodes
     * are written as they are.
     */
    public void write(Node node, Writer writer) throws IOException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, node instanceof Document ? "no" : "yes");
            transformer.transform(new DOMSource(node), new StreamResult(writer));
            writer.flush();
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }

    /**
     * Validates a specification against the VizML schema its xsi:schemaLocation names.
     * @throws ValidationException when the document is not valid
     * @throws VisualizationSystemException when the schema is not available
     */
    public void validate(InputStream input) throws ValidationException, VisualizationSystemException {
        Document document;
        byte[] bytes;
        try {
            bytes = input.readAllBytes();
            document = newBuilder().parse(new java.io.ByteArrayInputStream(bytes));
        } catch (SAXException e) {
            throw new ValidationException(e);
        } catch (IOException e) {
            throw new ValidationException(e);
        }
        String location = document.getDocumentElement().getAttributeNS(XMLConstants.W3C_XML_SCHEMA_INSTANCE_NS_URI, "schemaLocation");
        if (location.length() == 0) {
            location = document.getDocumentElement().getAttribute("xsi:schemaLocation");
        }
        String[] parts = location.trim().split("\\s+");
        String file = parts[parts.length - 1];
        InputStream schema = getSchema(SCHEMA_FOLDER + file.substring(file.lastIndexOf('/') + 1));
        if (schema == null) {
            throw new VisualizationSystemException("Schema not available: " + location);
        }
        try {
            // The validator reads the text again, with the same features off as newBuilder.
            SAXParserFactory parsers = SAXParserFactory.newInstance();
            parsers.setNamespaceAware(true);
            for (String feature : EXTERNAL_READS) {
                parsers.setFeature(feature, false);
            }
            SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI).newSchema(new StreamSource(schema))
                    .newValidator().validate(new SAXSource(parsers.newSAXParser().getXMLReader(),
                            new InputSource(new java.io.ByteArrayInputStream(bytes))));
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        } catch (SAXException e) {
            throw new ValidationException(e);
        } catch (IOException e) {
            throw new ValidationException(e);
        }
    }

    /** @return the schema resource at the given path; null when it is not there */
    public static InputStream getSchema(String path) {
        return XmlSerialization.class.getResourceAsStream(path);
    }

    private static DocumentBuilder newBuilder() {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            for (String feature : EXTERNAL_READS) {
                factory.setFeature(feature, false);
            }
            factory.setExpandEntityReferences(false);
            return factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
