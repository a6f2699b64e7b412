package com.qualara.vis.engine.converter.parser;

import java.io.Reader;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.qualara.vis.exception.VisualizationIOException;
import com.qualara.vis.util.XmlSerialization;

/**
 * Reads the older chart XML (root element "graph") into a tree of {@link ChartItem}s: one item
 * per element, with the element's attributes; text is not kept.
 */
public final class ChartParser {

    private ChartParser() {
    }

    /**
     * @return the item of the document's root element
     * @throws VisualizationIOException when the text is no well-formed XML
     */
    public static ChartItem parse(Reader reader) throws VisualizationIOException {
        // The root is kept whatever its name; "graph" is not checked here.
        Element root = new XmlSerialization().parse(reader).getDocumentElement();
        ChartItem top = new ChartItem(root.getNodeName(), null);
        fill(top, root);
        return top;
    }

    private static void fill(ChartItem item, Element element) {
        NamedNodeMap atts = element.getAttributes();
        // Attribute order follows the DOM's NamedNodeMap, which need not match the order in the
        // text.
        for (int i = 0; i < atts.getLength(); i++) {
            Node att = atts.item(i);
            item.setAttribute(att.getNodeName(), att.getNodeValue());
        }
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only element nodes become items; text, comments and processing instructions are
            // dropped.
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                // Recursion depth equals the nesting depth of the XML.
                fill(item.addChild(node.getNodeName()), (Element) node);
            }
        }
    }
}
