/*
 * Turns one chart "guide" item into a guide specification attached to the graph. The type
 * attribute, "line" when absent, picks the specification to make. Then the id, the main style and
 * an optional "label" child are copied across, with style ids resolved in the top specification
 * passed in.
 */
package com.qualara.vis.engine.converter;

import com.qualara.vis.engine.converter.parser.ChartItem;
import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.Specifications;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.guide.GuideSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * A chart "guide" (type line, point, rectangle, frame, plane, function or map) as the guide
 * specification of that type in the graph, with its id, style and label.
 */
class GuideConverter {

    void createAndAddGuideSpecification(ChartItem item, GraphSpecification graph, VisualizationSpecification top)
            throws VisualizationException {
        String type = item.getAttribute("type", "line");
        // Adding "Guide" means type "line" asks the factory for "lineGuide"; a null result or any
        // object that is not a guide specification fails the check below with
        // BadParameterException.
        Object made = Specifications.getInstance().make(type + "Guide", null);
        if (!(made instanceof GuideSpecification)) {
            throw new BadParameterException("type", type, "guide");
        }
        GuideSpecification guide = (GuideSpecification) made;
        if (item.getId() != null) {
            SpecificationConverter.setId(guide, item.getId());
        }
        graph.addGuide(guide);
        String style = item.getAttribute("style");
        if (style != null) {
            guide.setMainStyle((StyleSpecification) top.getSpecification(style));
        }
        ChartItem label = item.getChild("label");
        if (label != null) {
            guide.addLabel(LabelConverter.buildLabel(label, top));
        }
    }
}
