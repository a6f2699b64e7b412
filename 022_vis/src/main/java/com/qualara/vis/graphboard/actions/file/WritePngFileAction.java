/*
 * Asks for a .png file and writes the chart's image from makeImage() through ImageIO in PNG
 * format, reporting any failure through FileActions.fail.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.Visualization;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;

/**
 * Writes the chart as a png image file.
 */
public class WritePngFileAction extends AbstractAction {

    /**
     * A name without .png gets it, so "chart" becomes "chart.png"; since the check ignores case,
     * "Chart.PNG" is kept as typed.
     */
    private static final ExportFileFilter FILTER = new ExportFileFilter(new String[] {".png"}, ".png");

    private final Graphboard graphboard;

    public WritePngFileAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.WRITE_PNG));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        File file = FileActions.choose(graphboard, FILTER, true, null);
        if (file == null) {
            return;
        }
        try {
            Visualization vis = graphboard.getVisualizationComponent().getVisualization();
            // The image is made at the chart's current output size, with no size or background
            // given.
            ImageIO.write(vis.makeImage(), "png", file);
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
