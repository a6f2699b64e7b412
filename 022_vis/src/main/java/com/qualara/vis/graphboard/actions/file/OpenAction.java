/*
 * Lets the user pick an XML file, reads it as UTF-8 into a VisualizationSpecification and gives
 * that to the Graphboard's model. The file is recorded as current only after the specification is
 * set, so a failed open keeps the old current file. open can also be called directly with a file,
 * without the dialog.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;

/**
 * Opens a chart file (VizML, *.xml) into the Graphboard; it becomes the current file.
 */
public class OpenAction extends AbstractAction {

    /**
     * The VizML filter shared with the save, export and repository actions: only .xml files are
     * shown, and a name saved without it gets .xml.
     */
    static final ExportFileFilter VIZML = new ExportFileFilter(new String[] {".xml"}, ".xml");

    private final Graphboard graphboard;
    private final CurrentFile currentFile;

    public OpenAction(Graphboard graphboard, CurrentFile currentFile) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.OPEN));
        this.graphboard = graphboard;
        this.currentFile = currentFile;
    }

    public void actionPerformed(ActionEvent e) {
        // Starts at the current file, or at the default location when there is none; opening adds
        // no extension.
        File file = FileActions.choose(graphboard, VIZML, false, currentFile.getCurrentFile());
        if (file != null) {
            open(file);
        }
    }

    void open(File file) {
        // Try-with-resources closes the reader whether parsing succeeds or throws.
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            graphboard.getModel().setVisualizationSpecification(new VisualizationSpecification(in));
            currentFile.setCurrentFile(file);
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
