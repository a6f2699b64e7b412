/*
 * Builds a label specification from a chart "label" item, taking its text attribute as the text
 * and resolving its style attribute as an id in the top specification; an absent attribute is
 * simply not set.
 */
package com.qualara.vis.engine.converter;

import com.qualara.vis.engine.converter.parser.ChartItem;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * A chart "label" (text and style attributes) as a label specification.
 */
final class LabelConverter {

    private LabelConverter() {
    }

    static LabelSpecification buildLabel(ChartItem item, VisualizationSpecification top) {
        LabelSpecification label = new LabelSpecification();
        String text = item.getAttribute("text");
        if (text != null) {
            label.addText(text);
        }
        String style = item.getAttribute("style");
        if (style != null) {
            label.setStyle((StyleSpecification) top.getSpecification(style));
        }
        return label;
    }
}
