/*
 * Builds Visualization objects and turns them into outputs: a specification made from a template,
 * a live component, an image, VML written to a writer, or the visualization's contents as an HTML
 * or plain-text table. Every method delegates. Construction goes through
 * VisualizationImplementation.makeVisualization, rendering goes through the visualization's own
 * methods, and tables go through ContentsAsTable and TableToClipboard. One shared instance is
 * reached via getInstance, and the class keeps no per-call state.
 */
package com.qualara.vis;

import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.implementation.ContentsAsTable;
import com.qualara.vis.implementation.VisualizationImplementation;
import com.qualara.vis.processors.VMLProcessor;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.template.Template;
import com.qualara.vis.util.TableToClipboard;

import java.awt.Image;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Map;

/** Used to instantiate {@link Visualization} objects. */
public class VisualizationFactory {
    /**
     * Created eagerly when the class loads; the private constructor below keeps this the only
     * instance.
     */
    private static final VisualizationFactory SINGLETON = new VisualizationFactory();
    private VisualizationFactory() {
    }

    public static VisualizationFactory getInstance() {
        return SINGLETON;
    }

    public Visualization makeVisualization(VisualizationSpecification spec) {
        return VisualizationImplementation.makeVisualization(spec);
    }
    public Visualization makeVisualization(Template tpl,
            DataSpecification datSpec, Map paths)
            throws VisualizationException {
        return makeVisualization(makeVisualizationSpecification(tpl, datSpec, paths));
    }
    
    public void makeVML(Visualization vis, Writer w) throws VisualizationException{
        // The VML comes from running a VMLProcessor over the visualization's results, with the
        // caller's writer wrapped in a PrintWriter.
        vis.runProcessor(new VMLProcessor(new PrintWriter(w), false, false, null));
    }
    public Image makeImage(Visualization vis) throws VisualizationException{
        return vis.makeImage();
    }
    
    public VisualizationSpecification makeVisualizationSpecification(Template tpl,
            DataSpecification datSpec, Map paths)
            throws VisualizationException {
        return tpl.makeSpecification(paths);
    }

    public VisualizationComponent makeComponent(Visualization visualization)
            throws VisualizationException {
        return visualization.makeComponent();
    }

    public String makeHTMLTable(Visualization vis) {
        // The cast requires vis to be a VisualizationImplementation; any other Visualization fails
        // here with a ClassCastException.
        ContentsAsTable content = new ContentsAsTable(
                (VisualizationImplementation) vis);
        TableToClipboard ttc = new TableToClipboard(content.getNames(), content
                .getValues());
        return ttc.getHTML();
    }

    /**
     * Same path as makeHTMLTable, so the same cast rule holds; only the final text form differs.
     */
    public String makeTextTable(Visualization vis) {
        ContentsAsTable content= new ContentsAsTable(
                (VisualizationImplementation) vis);
        TableToClipboard ttc = new TableToClipboard(content.getNames(), content
                .getValues());
        return ttc.getText();
    }
}
