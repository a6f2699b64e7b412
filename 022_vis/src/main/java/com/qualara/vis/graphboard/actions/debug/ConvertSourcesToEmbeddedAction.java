/*
 * Embeds the data of the chart's sources. It applies a ConvertToEmbeddedAction, built from the
 * board's user sources and credentials, straight to the model. It then tells the user in a dialog
 * whether the conversion worked.
 */
package com.qualara.vis.graphboard.actions.debug;

import com.qualara.vis.action.source.ConvertToEmbeddedAction;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.vismodel.NviznModelException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Copies the data of the chart's sources (files, databases, the host's sources) into the chart
 * itself, so it can be shown without them.
 */
public class ConvertSourcesToEmbeddedAction extends AbstractAction {

    private final Graphboard graphboard;

    public ConvertSourcesToEmbeddedAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.CONVERT_EMBEDDED));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        try {
            // This calls the model directly instead of going through ActionSupport.apply, so the
            // failure can be caught here and given its own message.
            graphboard.getModel().apply(new ConvertToEmbeddedAction(graphboard.getUserSources(), graphboard.getCredentials()));
            // This is reached only when apply threw nothing, so the confirmation never follows a
            // failed conversion.
            JOptionPane.showMessageDialog(graphboard,
                    ActionInternationalization.getLocalizedMessage(ActionInternationalization.CONFIRM_EMBEDDING));
        } catch (NviznModelException ex) {
            // On failure the user first sees the failure message. Because the dialog is modal, the
            // exception goes to the board's error handler only after it is closed.
            JOptionPane.showMessageDialog(graphboard,
                    ActionInternationalization.getLocalizedMessage(ActionInternationalization.FAILED_EMBEDDING));
            graphboard.getErrorHandler().handleThrowable(ex);
        }
    }
}
