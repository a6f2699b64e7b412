/*
 * Measures the chart's output size, sets it to twice that, and renders and writes the PNG. A
 * finally block sets the size back, so the chart on screen keeps its size even when drawing or
 * writing fails.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.Visualization;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;

/**
 * Writes the chart as a png image file of twice the size shown (the chart is laid out at that
 * size for the file, then back at its own).
 */
public class WritePngHighFileAction extends AbstractAction {

    private static final ExportFileFilter FILTER = new ExportFileFilter(new String[] {".png"}, ".png");

    /**
     * Applies to both sides, so the image has four times the pixels: 500 by 300 becomes 1000 by
     * 600.
     */
    private static final int SCALE = 2;

    private final Graphboard graphboard;

    public WritePngHighFileAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.WRITE_PNG_HIGH));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        File file = FileActions.choose(graphboard, FILTER, true, null);
        if (file == null) {
            return;
        }
        try {
            Visualization vis = graphboard.getVisualizationComponent().getVisualization();
            // A new context with an identity transform, anti-aliasing and fractional metrics
            // measures the size, rather than the component's own context.
            FontRenderContext context = new FontRenderContext(null, true, true);
            int width = vis.getOutputWidth(context);
            int height = vis.getOutputHeight(context);
            // The measured width and height are kept in locals so the finally block can restore
            // exactly these values.
            vis.setOutputSize(width * SCALE, height * SCALE);
            try {
                ImageIO.write(vis.makeImage(), "png", file);
            } finally {
                vis.setOutputSize(width, height);
            }
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
