package com.qualara.vis.engine.converter;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Upgrades, in place, a specification written in an older version of the current grammar so
 * that the reader of this version takes it. The version attribute is left as it is: the engine
 * keeps the older behaviour that some versions ask for. What changed is the name of the smooth
 * statistic's bandwidth, once written "bandwith".
 */
public final class Converter2 {

    private Converter2() {
    }

    public static void convert(Element element) {
        if (element.getNodeName().equals("smoothStatistic") && element.hasAttribute("bandwith")) {
            // When both spellings are there, the correct one wins and the misspelled one is only
            // removed.
            if (!element.hasAttribute("bandwidth")) {
                element.setAttribute("bandwidth", element.getAttribute("bandwith"));
            }
            element.removeAttribute("bandwith");
        }
        NodeList nodes = element.getChildNodes();
        // Only element children are visited; text and comments are left alone.
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                convert((Element) nodes.item(i));
            }
        }
    }
}
