package com.qualara.vis.engine.converter;

import com.qualara.vis.engine.converter.parser.ChartItem;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.Specifications;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * A chart "element" as the element specification of its type (point, line, interval, area,
 * path, polygon, schema, edge) in the graph: id, style, the variables of its x, y and z (or
 * theta, r and phi) children, and its statistics.
 */
class ElementConverter {

    /**
     * Makes the element of the item's type (default "point") and fills it in. A type whose made
     * object is not an ElementSpecification throws BadParameterException, and so does a null
     * result.
     */
    ElementSpecification addElementSpec(GraphSpecification graph, ChartItem item) throws VisualizationException {
        String type = item.getAttribute("type", "point");
        Object made = Specifications.getInstance().make(type, null);
        if (!(made instanceof ElementSpecification)) {
            throw new BadParameterException("type", type, "element");
        }
        ElementSpecification element = (ElementSpecification) made;
        if (item.getId() != null) {
            SpecificationConverter.setId(element, item.getId());
        }
        // Attached first: the statistics look their variables up in the whole specification.
        graph.addElement(element);
        VisualizationSpecification top = graph.getTop();
        String style = item.getAttribute("style");
        if (style != null) {
            // The style attribute is an id looked up in the whole specification. An id that names
            // a non-style specification fails with ClassCastException.
            element.setStyle((StyleSpecification) top.getSpecification(style));
        }
        // For each position the rectangular child wins: theta, r or phi is read only when x, y or
        // z is absent.
        element.setX(variable(top, item, "x", "theta"));
        element.setY(variable(top, item, "y", "r"));
        element.setZ(variable(top, item, "z", "phi"));
        StatisticConverter.convert(item, element);
        return element;
    }

    /**
     * The variable named by the position child's "variable" attribute. This is null when there is
     * no such child or it has no attribute.
     */
    private static VariableSpecification variable(VisualizationSpecification top, ChartItem item, String name, String polarName) {
        ChartItem position = item.getChild(name);
        if (position == null) {
            position = item.getChild(polarName);
        }
        String id = position == null ? null : position.getAttribute("variable");
        return id == null ? null : (VariableSpecification) top.getSpecification(id);
    }
}
