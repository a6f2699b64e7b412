package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;
import java.io.File;

/**
 * Writes a copy of the chart (VizML) to a file; the current file stays as it is.
 */
public class ExportAsVizmlAction extends SaveVisualizationAsAction {

    public ExportAsVizmlAction(Graphboard graphboard, CurrentFile currentFile) {
        super(graphboard, currentFile, ActionInternationalization.getLocalizedMessage(ActionInternationalization.EXPORT_VIS));
    }

    public void actionPerformed(ActionEvent e) {
        // A current file that is not a folder makes the chooser open in its parent folder.
        File file = FileActions.choose(graphboard, OpenAction.VIZML, true, currentFile.getCurrentFile());
        if (file != null) {
            // Unlike Save As, this asks no confirmation before replacing a file and leaves the
            // current file unchanged.
            write(file);
        }
    }
}
