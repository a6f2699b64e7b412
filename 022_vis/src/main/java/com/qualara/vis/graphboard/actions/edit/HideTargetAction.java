/*
 * Menu action that hides the chart item last hit by setting visible to false on its style. It
 * reads the hit item from the Graphboard's model, applies a Hide built on its specification, then
 * clears the selection. Hide handles elements and labels and returns the target when it changed a
 * style, or null otherwise. A NviznModelException goes to the error handler.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.vismodel.NviznModelException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Hides the selected element or label (its style becomes invisible); ShowAllHiddenAction shows it
 * again.
 */
public class HideTargetAction extends AbstractAction {

    /** Makes the style of the target invisible. */
    static class Hide extends SpecificationAction {
        Hide(Specification target) {
            super(ACTS_ON_TARGET);
            setTargetSpec(target);
        }

        public Specification modifyTarget(AbstractSpecification target, VisualizationSpecification vis) {
            StyleSpecification style = null;
            if (target instanceof ElementSpecification) {
                style = ((ElementSpecification) target).getStyle();
            } else if (target instanceof LabelSpecification) {
                style = (StyleSpecification) ((LabelSpecification) target).getStyle();
            }
            // A target that is neither an element nor a label, or an item with no style, gives
            // null, and no style is touched.
            if (style == null) {
                return null;
            }
            // The item stays in the chart: ShowAllHiddenAction can set visible back, and
            // FilterOutHiddenAction deletes it for good.
            style.setVisible(Boolean.FALSE);
            return target;
        }
    }

    private final Graphboard graphboard;

    public HideTargetAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.HIDE));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        HitInfo hit = graphboard.getModel().getHitItem();
        if (hit == null) {
            return;
        }
        try {
            graphboard.getModel().apply(new Hide(hit.getSpecification()));
            // Unlike DeleteItemAction, this clears the selection only after the change was applied
            // without an exception.
            graphboard.clearSelection();
        } catch (NviznModelException ex) {
            graphboard.getErrorHandler().handleThrowable(ex);
        }
    }
}
