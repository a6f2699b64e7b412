/*
 * Wraps one DOM document, parsed from a stream or file or given ready-made, and answers XPath
 * queries against it. select evaluates a path to a node list; the getters take the first node, all
 * nodes or their text; the setters replace the text of the first match. Only the File constructor
 * remembers a file, and the no-argument save writes back to that file.
 */
package com.qualara.util.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.traversal.NodeFilter;
import org.w3c.dom.traversal.NodeIterator;
import org.xml.sax.SAXException;

/**
 * Reads and changes an XML document by XPath. A path that matches nothing gives null. Prefixes in
 * a path are those the document declares; any other prefix matches nothing.
 */
public class XPathHelper
{
    private final Document m_document;
    private File m_file;

    public XPathHelper(Document document)
    {
        m_document = document;
    }

    public XPathHelper(InputStream in) throws IOException, SAXException
    {
        // The stream is closed here even when parsing fails, so callers hand over its ownership.
        try {
            m_document = builder().parse(in);
        } finally {
            in.close();
        }
    }

    public XPathHelper(File file) throws IOException, SAXException
    {
        m_document = builder().parse(file);
        m_file = file;
    }

    private static javax.xml.parsers.DocumentBuilder builder() throws SAXException
    {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // Wrapped so the constructors only declare IOException and SAXException.
            throw new SAXException(e);
        }
    }

    public Document getDocument()
    {
        return m_document;
    }

    private NodeList select(String xpath)
    {
        try {
            XPath path = XPathFactory.newInstance().newXPath();
            // A new XPath is made on each call; prefixes in the path resolve through the
            // document's own declarations.
            path.setNamespaceContext(new NamespaceContext() {
                public String getNamespaceURI(String prefix) {
                    String uri = m_document.lookupNamespaceURI(prefix);
                    // An undeclared prefix, say x, maps to urn:undeclared-prefix:x, a namespace no
                    // node has, so that step of the path matches nothing.
                    return uri == null ? "urn:undeclared-prefix:" + prefix : uri;
                }
                public String getPrefix(String uri) { return m_document.lookupPrefix(uri); }
                public Iterator<String> getPrefixes(String uri) { return Collections.singleton(getPrefix(uri)).iterator(); }
            });
            return (NodeList) path.evaluate(xpath, m_document, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            // Bad syntax ends up here, and so does a path whose result is not a node set, such as
            // count(//a).
            throw new IllegalArgumentException(xpath, e);
        }
    }

    public Node getNode(String xpath)
    {
        // item(0) on an empty list gives null, which is how a path with no match yields null.
        return select(xpath).item(0);
    }

    public NodeIterator getNodes(String xpath)
    {
        final NodeList nodes = select(xpath);
        // Walks the list selected once here; nextNode gives null past its end, since item returns
        // null out of range.
        return new NodeIterator() {
            private int m_next;
            public Node nextNode() { return nodes.item(m_next++); }
            public Node previousNode() { return m_next > 0 ? nodes.item(--m_next) : null; }
            public Node getRoot() { return m_document; }
            public int getWhatToShow() { return NodeFilter.SHOW_ALL; }
            public NodeFilter getFilter() { return null; }
            public boolean getExpandEntityReferences() { return false; }
            public void detach() { }
        };
    }

    /** The text of the first matching element or attribute. */
    public String getNodeValue(String xpath)
    {
        Node node = getNode(xpath);
        return node == null ? null : node.getTextContent();
    }

    public String[] getNodeValues(String xpath)
    {
        NodeList nodes = select(xpath);
        // No match gives an empty array, not null; the text of an element includes the text of all
        // its descendants.
        String[] values = new String[nodes.getLength()];
        for (int i = 0; i < values.length; i++)
            values[i] = nodes.item(i).getTextContent();
        return values;
    }

    public void setElementValue(String xpath, String value)
    {
        setValue(xpath, value);
    }

    public void setAttributeValue(String xpath, String value)
    {
        setValue(xpath, value);
    }

    private void setValue(String xpath, String value)
    {
        Node node = getNode(xpath);
        if (node == null)
            throw new DOMException(DOMException.NOT_FOUND_ERR, xpath);
        // Only the first match changes; on an element this replaces all its children with one text
        // node.
        node.setTextContent(value);
    }

    /** Writes the document back to the file it was read from. */
    public void save() throws IOException
    {
        // Needs an instance built from a File; the stream is closed by try-with-resources.
        try (OutputStream out = new FileOutputStream(m_file)) {
            save(out);
        }
    }

    public void save(OutputStream out) throws IOException
    {
        try {
            // A transformer with no stylesheet copies the DOM as it is; out is left open for the
            // caller.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(m_document), new StreamResult(out));
        } catch (TransformerException e) {
            throw new IOException(e);
        }
    }
}
