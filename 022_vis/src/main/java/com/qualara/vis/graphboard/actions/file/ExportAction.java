package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;

/**
 * Exports the chart as an image file; the file's extension (png, jpg, bmp or gif) decides the
 * format, png by default. The folder of the current file is offered first.
 */
public class ExportAction extends AbstractAction {

    /**
     * Names matching none of these extensions (case ignored) get ".png" added, so formatOf always
     * sees one of them.
     */
    private static final ExportFileFilter FILTER = new ExportFileFilter(new String[] {".png", ".jpg", ".jpeg", ".bmp", ".gif"}, ".png");

    private final Graphboard graphboard;
    private final CurrentFile currentFile;

    public ExportAction(Graphboard graphboard, CurrentFile currentFile) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.EXPORT));
        this.graphboard = graphboard;
        this.currentFile = currentFile;
    }

    /** @return the image format of the file name's extension */
    static String formatOf(File file) {
        String name = file.getName().toLowerCase();
        // lastIndexOf gives -1 without a dot, so the whole name is taken. Example: "Chart.JPEG"
        // gives "jpeg", which becomes "jpg".
        String extension = name.substring(name.lastIndexOf('.') + 1);
        return extension.equals("jpeg") ? "jpg" : extension;
    }

    public void actionPerformed(ActionEvent e) {
        // Without a current file the chooser starts in its default folder.
        File start = currentFile.getCurrentFile() == null ? null : currentFile.getCurrentFile().getParentFile();
        File file = FileActions.choose(graphboard, FILTER, true, start);
        if (file == null) {
            return;
        }
        try {
            // the image is opaque (white background), so jpg and bmp take it as it is
            ImageIO.write(graphboard.getVisualizationComponent().getVisualization().makeImage(), formatOf(file), file);
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
