/*
 * Asks for an .html or .htm file, takes a base name from it, writes the chart as a PNG of that
 * name in the same folder, and then writes a page that shows the image together with the chart's
 * image map. The map and the img tag use the same base name, so the usemap reference matches the
 * map.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.Visualization;
import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;

/**
 * Writes the chart as a web page: a PNG image beside the HTML file, with the chart's image map
 * (the areas of its items) over it.
 */
public class WriteHTMLFileAction extends AbstractAction {

    private static final ExportFileFilter FILTER = new ExportFileFilter(new String[] {".html", ".htm"}, ".html");

    private final Graphboard graphboard;

    public WriteHTMLFileAction(Graphboard graphboard) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.EXPORT_HTML));
        this.graphboard = graphboard;
    }

    public void actionPerformed(ActionEvent e) {
        File file = FileActions.choose(graphboard, FILTER, true, null);
        if (file == null) {
            return;
        }
        // Strips only a lower-case .html or .htm ending: "sales.html" gives "sales" and the image
        // "sales.png", but "sales.HTML" keeps its ending, so the image becomes "sales.HTML.png".
        String name = file.getName().replaceFirst("\\.html?$", "");
        File image = new File(file.getParentFile(), name + ".png");
        // The page file is opened first, and the image is made and written inside the same try, so
        // any failure in drawing or writing either file is reported the same way.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            Visualization vis = graphboard.getVisualizationComponent().getVisualization();
            ImageIO.write(vis.makeImage(), "png", image);
            // The img names the image by its bare file name, so the page finds it only while both
            // files stay in the same folder.
            out.write("<html><body>\n" + vis.makeImageMap(name) + "\n<img src=\"" + image.getName()
                    + "\" usemap=\"#" + name + "\" border=\"0\"/>\n</body></html>\n");
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
