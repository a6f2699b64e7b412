/*
 * Builds GPL text from the chart's visualization specification and writes it to a file the user
 * picks. toGpl makes three passes over the specification: data sources, then source variables,
 * then the elements of each graph. Each pass appends statements to one StringBuilder.
 * actionPerformed opens the chooser in the folder of the current file, writes the text as UTF-8
 * and reports any failure through FileActions.
 */
package com.qualara.vis.graphboard.actions.file;

import com.qualara.vis.graphboard.Graphboard;
import com.qualara.vis.graphboard.actions.ActionInternationalization;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PositionSpecification;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;

/**
 * Exports the chart as a graph specification (GPL) text: a SOURCE statement for each data source,
 * a DATA statement for each source variable, and an ELEMENT statement (with its position) for each
 * element of each graph.
 */
public class ExportAsGPLAction extends AbstractAction {

    private static final ExportFileFilter FILTER = new ExportFileFilter(new String[] {".gpl", ".txt"}, ".gpl");

    private final Graphboard graphboard;
    private final CurrentFile currentFile;

    public ExportAsGPLAction(Graphboard graphboard, CurrentFile currentFile) {
        super(ActionInternationalization.getLocalizedMessage(ActionInternationalization.EXPORT_GPL));
        this.graphboard = graphboard;
        this.currentFile = currentFile;
    }

    /** @return the GPL text of the chart */
    static String toGpl(VisualizationSpecification vis) {
        StringBuilder gpl = new StringBuilder();
        // The source name carries over between passes: it starts as "s" and takes each non-null
        // data id in turn. With ids [null, "a"], the SOURCE lines name "s" and then "a", and a
        // DATA line whose variable has no source id also names "a".
        String source = "s";
        for (DataSpecification data : vis.getDataSpecifications()) {
            source = data.getId() == null ? source : data.getId();
            gpl.append("SOURCE: ").append(source).append("=userSource(id(\"").append(source).append("\"))\n");
        }
        for (SourceVariableSpecification variable : vis.findDescendantsOfType(SourceVariableSpecification.class)) {
            DataSpecification data = variable.getSource();
            gpl.append("DATA: ").append(variable.getId()).append("=col(source(")
                    .append(data == null || data.getId() == null ? source : data.getId()).append("), name(\"")
                    .append(variable.getSourceName()).append("\")")
                    .append(Boolean.TRUE.equals(variable.getCategorical()) ? ", unit.category()" : "").append(")\n");
        }
        for (GraphSpecification graph : vis.findDescendantsOfType(GraphSpecification.class)) {
            gpl.append("GRAPH: begin()\n");
            for (ElementSpecification element : graph.getElementSpecifications()) {
                StringBuilder position = new StringBuilder();
                for (PositionSpecification p : element.getPositions()) {
                    if (p.getVariable() != null) {
                        // Position variables are joined with "*", and positions without a variable
                        // are skipped, so variables x and y give "x*y".
                        position.append(position.length() == 0 ? "" : "*").append(p.getVariable().getId());
                    }
                }
                // An empty position here means no position statement had a variable, so the
                // element falls back to its x, y and z variables, skipping nulls.
                if (position.length() == 0) {
                    // an element without position statements is placed by its x, y and z variables
                    for (VariableSpecification v : new VariableSpecification[] {element.getX(), element.getY(), element.getZ()}) {
                        if (v != null) {
                            position.append(position.length() == 0 ? "" : "*").append(v.getId());
                        }
                    }
                }
                // The element keyword is the class's simple name with a trailing "Specification"
                // removed and lowercased, so a class named BarSpecification gives "bar".
                gpl.append("ELEMENT: ").append(element.getClass().getSimpleName().replaceFirst("Specification$", "").toLowerCase())
                        .append("(position(").append(position).append("))\n");
            }
            gpl.append("GRAPH: end()\n");
        }
        return gpl.toString();
    }

    public void actionPerformed(ActionEvent e) {
        // Without a current file the chooser starts with a null folder.
        File start = currentFile.getCurrentFile() == null ? null : currentFile.getCurrentFile().getParentFile();
        File file = FileActions.choose(graphboard, FILTER, true, start);
        // A cancelled choice gives null and nothing is written.
        if (file == null) {
            return;
        }
        try {
            Files.write(file.toPath(), toGpl(graphboard.getModel().getVisualizationSpecification()).getBytes(StandardCharsets.UTF_8));
        } catch (Exception ex) {
            FileActions.fail(graphboard, ex);
        }
    }
}
