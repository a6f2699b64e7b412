package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Goes back to the chart as it was before the edits (the restore point kept when the Graphboard
 * left edit mode, or the chart last set); the edits since cannot be redone.
 */
public class RevertToLastGPLAction extends AbstractAction {

    private final Graphboard graphboard;

    public RevertToLastGPLAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.REVERT_GPL));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // The selection is cleared before the model stack is reset, so it never outlives the edits
        // being dropped.
        graphboard.clearSelection();
        graphboard.getModel().resetModelStack();
    }
}
