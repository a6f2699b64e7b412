/*
 * Asks for a .json or .js file, runs an ImageMapJsonProcessor over the chart into a JsonOutput,
 * and writes the resulting JSON array text as UTF-8, reporting failures through FileActions.fail.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.Visualization;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.processors.json.ImageMapJsonProcessor;
import com.qualara.vis.processors.json.JsonOutput;
import com.qualara.vis.processors.json.JsonParameter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.AbstractAction;

/**
 * Writes the chart's shapes as a JSON array (for drawing the chart with a JavaScript graphics
 * library).
 */
public class WriteGFXJSONFileAction extends AbstractAction {

    /**
     * A name with neither ending gets .json, so "shapes" becomes "shapes.json".
     */
    private static final ExportFileFilter FILTER = new ExportFileFilter(new String[] {".json", ".js"}, ".json");

    private final Graphboard graphboard;

    public WriteGFXJSONFileAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.EXPORT_GFXJSON));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        File file = FileActions.choose(graphboard, FILTER, true, null);
        if (file == null) {
            return;
        }
        try {
            Visualization vis = graphboard.getVisualizationComponent().getVisualization();
            // The name passed to the processor is the file name without its last extension:
            // "chart.json" gives "chart" and "my.chart.js" gives "my.chart".
            String name = file.getName().replaceFirst("\\.[^.]*$", "");
            JsonOutput output = new JsonOutput();
            vis.runProcessor(new ImageMapJsonProcessor(output, new JsonParameter(name, new ArrayList<>())));
            // The file is opened only after the processor has run, so if the processor throws,
            // nothing is written.
            Files.write(file.toPath(), output.getJsonArray().getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
