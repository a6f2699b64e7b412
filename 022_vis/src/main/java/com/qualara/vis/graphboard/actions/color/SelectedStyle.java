package com.qualara.vis.graphboard.actions.color;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.vismodel.NviznModelException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.function.Consumer;

/**
 * Changes the style of the selected element or label (a label's text style, an element's style;
 * made when it has none) for the palette's colour, size, symbol and line actions.
 */
public final class SelectedStyle {

    /** Runs the change on the style of the target. */
    static class Change extends SpecificationAction {
        private final Consumer<StyleSpecification> change;

        Change(Specification target, Consumer<StyleSpecification> change) {
            super(ACTS_ON_TARGET);
            setTargetSpec(target);
            this.change = change;
        }

        /**
         * Only elements and labels are styled here; any other target returns null and the change
         * is never run.
         */
        public Specification modifyTarget(AbstractSpecification target, VisualizationSpecification vis) {
            StyleSpecification style;
            if (target instanceof ElementSpecification) {
                ElementSpecification element = (ElementSpecification) target;
                style = element.getStyle();
                // An element without a style gets a new empty one attached first, so the change
                // always writes into the style the element keeps.
                if (style == null) {
                    style = new StyleSpecification();
                    element.setStyle(style);
                }
            } else if (target instanceof LabelSpecification) {
                LabelSpecification label = (LabelSpecification) target;
                style = (StyleSpecification) label.getStyle();
                // A label without a style gets a new one attached first, as for elements.
                if (style == null) {
                    style = new StyleSpecification();
                    label.setStyle(style);
                }
            } else {
                return null;
            }
            // Runs only after the style is attached, so the edit lands on the target.
            change.accept(style);
            return target;
        }
    }

    private SelectedStyle() {
    }

    /** Applies the change to the style of the selected item; does nothing when nothing is selected. */
    public static void apply(Graphboard graphboard, Consumer<StyleSpecification> change) {
        // A null hit item means nothing is selected; no action is built.
        HitInfo hit = graphboard.getModel().getHitItem();
        if (hit == null) {
            return;
        }
        try {
            // Model errors go to the graphboard's error handler and are not rethrown.
            graphboard.getModel().apply(new Change(hit.getSpecification(), change));
        } catch (NviznModelException ex) {
            graphboard.getErrorHandler().handleThrowable(ex);
        }
    }
}
