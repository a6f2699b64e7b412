/*
 * Asks for a .txt or .tsv file name, builds the chart's data as text through VisualizationFactory
 * and writes it as UTF-8, reporting failures through FileActions.fail.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;

/**
 * Writes the chart's data as a tab separated text file.
 */
public class TableExportAction extends AbstractAction {

    /**
     * A name with neither ending gets .txt: "data" becomes "data.txt", while "data.tsv" stays as
     * it is.
     */
    private static final ExportFileFilter FILTER = new ExportFileFilter(new String[] {".txt", ".tsv"}, ".txt");

    private final Graphboard graphboard;

    public TableExportAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage("exportTable"));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        File file = FileActions.choose(graphboard, FILTER, true, null);
        if (file == null) {
            return;
        }
        try {
            String table = VisualizationFactory.getInstance().makeTextTable(graphboard.getVisualizationComponent().getVisualization());
            // The text is written just as the factory returns it, with no header or wrapping;
            // Files.write replaces any existing content.
            Files.write(file.toPath(), table.getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
