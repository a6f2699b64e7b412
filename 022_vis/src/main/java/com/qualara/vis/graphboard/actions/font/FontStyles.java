package com.qualara.vis.graphboard.actions.font;

import com.qualara.vis.action.stylesheet.StyleSheetAction;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;

/**
 * Writes a font setting of the font actions as a style sheet statement for the kind of text
 * selected (a titled label, axis, legend or element labels; every text when nothing is selected)
 * and applies it to the chart.
 */
public final class FontStyles {

    private FontStyles() {
    }

    /**
     * A label with a purpose gives "label." plus the purpose's string, and one without gives
     * "label". A null hit, or a specification of no listed kind, gives "*", meaning every text.
     */
    static String target(HitInfo hit) {
        Specification spec = hit == null ? null : hit.getSpecification();
        if (spec instanceof LabelSpecification) {
            LabelSpecification label = (LabelSpecification) spec;
            return label.getLabelPurpose() == null ? "label" : "label." + label.getLabelPurpose().toString();
        }
        if (spec instanceof AxisSpecification) {
            return "axis";
        }
        if (spec instanceof LegendSpecification) {
            return "legend";
        }
        if (spec instanceof ElementSpecification) {
            return "labeling";
        }
        return "*";
    }

    public static void apply(Graphboard graphboard, String attribute, String value) {
        // For example, font-weight bold with an axis selected gives "axis { font-weight: bold; }".
        String statement = target(graphboard.getModel().getHitItem()) + " { " + attribute + ": " + value + "; }";
        ActionSupport.apply(graphboard, new StyleSheetAction(statement));
    }
}
