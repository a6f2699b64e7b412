/*
 * Menu action that undoes the last chart change, by calling undo on the Graphboard's model each
 * time it fires.
 */
package com.qualara.vis.graphboard.actions.edit;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Takes back the last change of the chart.
 */
public class UndoAction extends AbstractAction {

    private final Graphboard graphboard;

    public UndoAction(Graphboard graphboard, Icon icon) {
        // The label is the localized UNDO message, and the icon is the one passed in.
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.UNDO), icon);
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        graphboard.getModel().undo();
    }
}
