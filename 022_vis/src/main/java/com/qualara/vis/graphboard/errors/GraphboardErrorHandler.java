package com.qualara.vis.graphboard.errors;

import com.qualara.vis.component.VisualizationComponentErrorHandler;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.util.Log;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The Graphboard's own error handler (when the host sets none): logs the failure and tells the
 * user in a message box over the Graphboard.
 */
public class GraphboardErrorHandler extends VisualizationComponentErrorHandler {

    private final Graphboard graphboard;

    public GraphboardErrorHandler(Graphboard graphboard) {
        this.graphboard = graphboard;
    }

    public void handleThrowable(final Throwable t) {
        Log.warning("Graphboard error: " + t);
        // The log entry is written at once on the calling thread. The dialog is queued on the
        // event dispatch thread, so this method returns without waiting for the user to close the
        // box.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The Graphboard is the dialog's parent, so the box is placed over it.
                JOptionPane.showMessageDialog(graphboard, ErrorInternationalization.getMessage(t),
                        ErrorInternationalization.getLocalizedMessage("windowTitle"), JOptionPane.ERROR_MESSAGE);
            }
        });
    }
}
