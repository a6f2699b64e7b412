package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;

/**
 * Saves the chart to the current file; a new chart is saved as a file the user chooses.
 */
public class SaveFileAction extends SaveVisualizationAsAction {

    public SaveFileAction(Graphboard graphboard, CurrentFile currentFile) {
        super(graphboard, currentFile, ActionInternationalization.getLocalizedMessage(ActionInternationalization.SAVE));
    }

    public void actionPerformed(ActionEvent e) {
        // A new chart goes through Save As, with the chooser, the confirmation and the setting of
        // the current file.
        if (currentFile.getCurrentFile() == null) {
            super.actionPerformed(e);
        } else {
            // The current file is replaced without confirmation.
            write(currentFile.getCurrentFile());
        }
    }
}
