/*
 * Menu action that removes every element and label of the whole chart whose style has visible set
 * explicitly to false. DeleteHidden walks all ElementSpecification and LabelSpecification
 * descendants, removes each hidden one from its parent, and returns the chart if any removal
 * happened, else null. The selection is cleared only when ActionSupport.apply returns true.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.ActionSupport;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Deletes the hidden elements and labels from the chart (HideTargetAction hides them; this
 * removes them for good).
 */
public class FilterOutHiddenAction extends AbstractAction {

    /** Removes each element and label whose style is invisible. */
    static class DeleteHidden extends SpecificationAction {
        DeleteHidden() {
            super(ACTS_ON_WHOLE);
        }

        public Specification modifyWhole(VisualizationSpecification vis) {
            boolean changed = false;
            for (ElementSpecification element : vis.findDescendantsOfType(ElementSpecification.class)) {
                // The |= still runs removeIfHidden for every element after the first removal,
                // unlike a short-circuit or.
                changed |= removeIfHidden(element, element.getStyle());
            }
            for (LabelSpecification label : vis.findDescendantsOfType(LabelSpecification.class)) {
                // A label's style is not always a StyleSpecification; a label with any other kind
                // of style is kept.
                if (label.getStyle() instanceof StyleSpecification) {
                    changed |= removeIfHidden(label, (StyleSpecification) label.getStyle());
                }
            }
            return changed ? vis : null;
        }

        private static boolean removeIfHidden(Specification spec, StyleSpecification style) {
            // A null visible flag counts as shown, so only Boolean.FALSE leads to removal. An item
            // with no parent, or whose parent's remove returns false, counts as unchanged.
            return style != null && Boolean.FALSE.equals(style.getVisible()) && spec.getParent() != null
                    && spec.getParent().remove(spec);
        }
    }

    private final Graphboard graphboard;

    public FilterOutHiddenAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.DELETE_HIDDEN));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        if (ActionSupport.apply(graphboard, new DeleteHidden())) {
            graphboard.clearSelection();
        }
    }
}
