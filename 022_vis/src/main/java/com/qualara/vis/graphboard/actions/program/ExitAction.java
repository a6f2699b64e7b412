/*
 * Ends the Graphboard's session: it finds the window holding the Graphboard, destroys the
 * Graphboard, then disposes that window.
 */
package com.qualara.vis.graphboard.actions.program;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.graphboard.actions.file.CurrentFile;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Closes the window the Graphboard is in and releases the Graphboard.
 */
public class ExitAction extends AbstractAction {

    private final Graphboard graphboard;

    public ExitAction(CurrentFile currentFile, Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.EXIT));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        // The window is looked up first. It is null when the Graphboard sits in no window, and
        // then only destroy runs.
        Window window = SwingUtilities.getWindowAncestor(graphboard);
        graphboard.destroy();
        if (window != null) {
            window.dispose();
        }
    }
}
