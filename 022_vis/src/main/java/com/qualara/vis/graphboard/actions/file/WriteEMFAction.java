/*
 * Asks for an .emf file, sizes a frame from the chart's output size measured with the
 * visualization component's font render context, and lets an EMFProcessor draw the chart into the
 * file stream. The stream is closed once the processor finishes or throws, and errors are reported
 * through FileActions.fail.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.Visualization;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.processors.EMFProcessor;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.AbstractAction;

/**
 * Writes the chart as an EMF (Windows enhanced metafile) vector file.
 */
public class WriteEMFAction extends AbstractAction {

    private static final ExportFileFilter FILTER = new ExportFileFilter(new String[] {".emf"}, ".emf");

    private final Graphboard graphboard;

    public WriteEMFAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.WRITE_EMF));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        File file = FileActions.choose(graphboard, FILTER, true, null);
        if (file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            Visualization vis = graphboard.getVisualizationComponent().getVisualization();
            // The component's own render context is used, so text is measured as it is on screen.
            FontRenderContext frc = graphboard.getVisualizationComponent().getFontRenderContext();
            // The frame starts at the origin and has the chart's output size; an output of 600 by
            // 400 gives Rectangle(0, 0, 600, 400).
            Rectangle frame = new Rectangle(0, 0, vis.getOutputWidth(frc), vis.getOutputHeight(frc));
            vis.runProcessor(new EMFProcessor(frame, out));
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
