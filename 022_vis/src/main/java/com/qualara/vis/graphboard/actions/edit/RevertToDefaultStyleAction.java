package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Drops the user's style changes and goes back to the default style sheet of the style sheet
 * folder.
 */
public class RevertToDefaultStyleAction extends AbstractAction {

    private final Graphboard graphboard;

    public RevertToDefaultStyleAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.REVERT_TO_DEFAULT_STYLE));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // The Graphboard picks the default sheet; this action reads no preference itself.
        graphboard.revertToUserDefaultStylesheet();
    }
}
