/*
 * Menu action that deletes the chart item last hit. It reads the hit item from the Graphboard's
 * model, clears the selection, and applies a Delete built on the hit's specification. Delete
 * removes the target from its parent and returns the parent, or null when nothing was removed. A
 * NviznModelException from the model goes to the error handler.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.component.hit.HitInfo;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.GraphboardInternationalization;
import com.qualara.vis.graphboard.vismodel.NviznModelException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Removes the selected item (element, label, guide...) from the chart.
 */
public class DeleteItemAction extends AbstractAction {

    /** Removes the target from its parent. */
    static class Delete extends SpecificationAction {
        Delete(Specification target) {
            super(ACTS_ON_TARGET);
            setTargetSpec(target);
        }

        public Specification modifyTarget(AbstractSpecification target, VisualizationSpecification vis) {
            Specification parent = target.getParent();
            // The chart is left as it is when the parent is not an AbstractSpecification (a null
            // parent included) or when remove returns false.
            if (parent instanceof AbstractSpecification && ((AbstractSpecification) parent).remove(target)) {
                return parent;
            }
            return null;
        }
    }

    private final Graphboard graphboard;

    public DeleteItemAction(Graphboard graphboard, Icon icon) {
        super(GraphboardInternationalization.getLocalizedMessage(GraphboardInternationalization.DELETE), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        HitInfo hit = graphboard.getModel().getHitItem();
        if (hit == null) {
            return;
        }
        try {
            // The selection is cleared first, before the item it points at is removed.
            graphboard.clearSelection();
            graphboard.getModel().apply(new Delete(hit.getSpecification()));
        } catch (NviznModelException ex) {
            graphboard.getErrorHandler().handleThrowable(ex);
        }
    }
}
