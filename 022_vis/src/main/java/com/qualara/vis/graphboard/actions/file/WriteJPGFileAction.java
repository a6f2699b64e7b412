/*
 * Asks for a .jpg file and writes the chart through ImageIO in JPEG format, reporting failures
 * through FileActions.fail.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.Visualization;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;

/**
 * Writes the chart as a jpg image file.
 */
public class WriteJPGFileAction extends AbstractAction {

    /**
     * Only .jpg is accepted, so a name ending in .jpeg gets .jpg added: "photo.jpeg" becomes
     * "photo.jpeg.jpg".
     */
    private static final ExportFileFilter FILTER = new ExportFileFilter(new String[] {".jpg"}, ".jpg");

    private final Graphboard graphboard;

    public WriteJPGFileAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.WRITE_JPG));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        File file = FileActions.choose(graphboard, FILTER, true, null);
        if (file == null) {
            return;
        }
        try {
            Visualization vis = graphboard.getVisualizationComponent().getVisualization();
            // JPEG stores no alpha channel, so an RGB image type without alpha is requested, with
            // white as the colour passed to makeImage.
            ImageIO.write(vis.makeImage(Color.WHITE, BufferedImage.TYPE_INT_RGB), "jpg", file);
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
