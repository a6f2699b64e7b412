/*
 * Menu action that redoes the chart change last undone, by calling redo on the Graphboard's model
 * each time it fires.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Makes again the change last taken back.
 */
public class RedoAction extends AbstractAction {

    private final Graphboard graphboard;

    public RedoAction(Graphboard graphboard, Icon icon) {
        // The label is the localized REDO message, and the icon is the one passed in.
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.REDO), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        graphboard.getModel().redo();
    }
}
