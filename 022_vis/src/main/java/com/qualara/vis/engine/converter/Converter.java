package com.qualara.vis.engine.converter;

import com.qualara.vis.engine.converter.parser.ChartItem;
import com.qualara.vis.exception.DroppedFeatureException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specifications;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.domain.DomainSpecification;
import com.qualara.vis.specification.interaction.InteractionSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;
import com.qualara.vis.specification.style.StyleSpecification;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.util.XmlSerialization;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Turns the older chart XML (root "graph") into the current specification. The definitions
 * directly under the root (data, variables, styles, domains, style cycles, interactions) kept
 * their names and attributes in the current grammar and are read as they are; the frames and
 * everything in them are converted by {@link FrameConverter} afterwards, once every definition
 * they refer to by id exists.
 */
public final class Converter {

    private Converter() {
    }

    public static VisualizationSpecification makeSpecification(ChartItem chartItem) throws VisualizationException {
        VisualizationSpecification result = new VisualizationSpecification();
        fillVisualizationSpecification(result, chartItem);
        return result;
    }

    public static void fillVisualizationSpecification(VisualizationSpecification spec, ChartItem chartItem)
            throws VisualizationException {
        // This document serves only to build elements for makeFromXml; it is never returned.
        Document document = new XmlSerialization().makeDocument();
        for (Iterator<ChartItem> i = chartItem.childIterator(); i.hasNext();) {
            ChartItem child = i.next();
            // Frames and locations are left to FrameConverter, which runs after every definition
            // they refer to exists.
            if (child.type.equals("frame") || child.type.equals("location")) {
                continue;
            }
            Element element = toElement(child, document);
            AbstractSpecification definition = Specifications.getInstance().make(child.type, element);
            definition.makeFromXml(element);
            if (definition instanceof DataSpecification) {
                spec.addData((DataSpecification) definition);
            } else if (definition instanceof VariableSpecification) {
                spec.addVariable((VariableSpecification) definition);
            } else if (definition instanceof StyleSpecification) {
                spec.addStyle((StyleSpecification) definition);
            } else if (definition instanceof DomainSpecification) {
                spec.addDomain((DomainSpecification) definition);
            } else if (definition instanceof StyleCycleSpecification) {
                spec.addStyleCycle((StyleCycleSpecification) definition);
            } else if (definition instanceof InteractionSpecification) {
                spec.addInteraction((InteractionSpecification) definition);
            } else {
                // An unknown kind stops the conversion; definitions read before it stay in the
                // specification.
                throw new DroppedFeatureException("'" + child.type + "' at the top of a chart");
            }
        }
        // Runs last, so frames can look up any definition by id.
        new FrameConverter().convertFrames(chartItem, spec);
    }

    private static Element toElement(ChartItem item, Document document) {
        // Attributes and children are copied recursively; the element takes the item's type as its
        // name.
        Element element = document.createElement(item.type);
        for (Map.Entry<String, String> att : item.getAttributes().entrySet()) {
            element.setAttribute(att.getKey(), att.getValue());
        }
        for (Iterator<ChartItem> i = item.childIterator(); i.hasNext();) {
            element.appendChild(toElement(i.next(), document));
        }
        return element;
    }

    /**
     * The parameters of a statistic: its "parameter" children, each with a name and a value.
     * A later parameter of the same name replaces an earlier one.
     */
    public static Map<String, String> extractParametersAsMap(ChartItem item) {
        Map<String, String> result = new LinkedHashMap<>();
        // No item means no parameters, not an error.
        if (item == null) {
            return result;
        }
        for (ChartItem parameter : item.getChildren("parameter")) {
            // Replacing a name keeps its first place in the order, as LinkedHashMap does.
            result.put(parameter.getAttribute("name"), parameter.getAttribute("value"));
        }
        return result;
    }

    /** "1, 2.5 4" as {1, 2.5, 4}: numbers apart by commas or blanks. */
    public static double[] stringToDoubleArray(String text) {
        // Trimming first keeps a leading blank from making an empty first item; runs of commas and
        // blanks count as one separator, so "1,,2" gives {1, 2}.
        String[] items = text.trim().split("[,\\s]+");
        double[] result = new double[items.length];
        for (int i = 0; i < items.length; i++) {
            result[i] = StringUtilities.parseDouble(items[i]);
        }
        return result;
    }
}
