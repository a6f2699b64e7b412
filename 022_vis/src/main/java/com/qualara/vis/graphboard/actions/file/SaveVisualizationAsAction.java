/*
 * Asks for a save location starting at the current file, confirms before replacing an existing
 * file, and writes the model's specification as UTF-8 XML. Only when that write succeeds does the
 * file become current. The subclasses reuse write to save to the current file or to export a copy
 * without changing it.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Saves the chart (VizML) to a file the user chooses, which becomes the current file; an existing
 * file is replaced only when the user confirms.
 */
public class SaveVisualizationAsAction extends AbstractAction {

    protected final Graphboard graphboard;
    protected final CurrentFile currentFile;

    public SaveVisualizationAsAction(Graphboard graphboard, CurrentFile currentFile) {
        this(graphboard, currentFile, ActionInternationalization.getLocalizedMessage(ActionInternationalization.SAVEAS));
    }

    /**
     * Lets subclasses give the action another name while reusing the dialog and write.
     */
    protected SaveVisualizationAsAction(Graphboard graphboard, CurrentFile currentFile, String name) {
        super(name);
        this.graphboard = graphboard;
        this.currentFile = currentFile;
    }

    public void actionPerformed(ActionEvent e) {
        File file = FileActions.choose(graphboard, OpenAction.VIZML, true, currentFile.getCurrentFile());
        if (file == null) {
            return;
        }
        // The chooser has already added .xml, so the check tests the name that will actually be
        // written; any answer other than Yes, closing the box included, cancels.
        if (file.exists() && JOptionPane.showConfirmDialog(graphboard,
                ActionInternationalization.getLocalizedMessage(ActionInternationalization.OVERWRITE),
                ActionInternationalization.getLocalizedMessage(ActionInternationalization.CONFIRM),
                JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        if (write(file)) {
            try {
                // setCurrentFile may throw IOException; the file is then written but not recorded
                // as current, and the error is reported.
                currentFile.setCurrentFile(file);
            } catch (java.io.IOException ex) {
                FileActions.fail(graphboard, ex);
            }
        }
    }

    /** Writes the chart's VizML to the file. */
    boolean write(File file) {
        // Try-with-resources closes the stream on success and on failure; false tells
        // actionPerformed not to make the file current.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            graphboard.getModel().getVisualizationSpecification().writeXml(out);
            return true;
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
            return false;
        }
    }
}
