/*
 * Checks the GPL text ExportAsGPLAction writes for the example sales chart, line by line. It then
 * adds a second embedded source with its own variable and checks that each DATA line names the
 * source of its own variable.
 */
package com.qualara.vis.graphboard.actions.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.graphboard.GraphboardExample;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.EmbeddedSourceSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;

import org.junit.Test;

/**
 * The GPL export of a chart: its sources, its variables (categorical ones as categories, each
 * bound to its own source) and each element placed by its variables.
 */
public class ExportAsGPLActionTest {

    @Test
    public void aChartIsWrittenAsGpl() throws Exception {
        String gpl = ExportAsGPLAction.toGpl(GraphboardExample.salesChart());
        // The source id is cut from the text itself, between "SOURCE: " and the first '=', so the
        // test does not fix the example's id.
        String source = gpl.substring("SOURCE: ".length(), gpl.indexOf('='));
        // region is written with unit.category() and sales is not, and the line element is placed
        // by region*sales.
        assertEquals("SOURCE: " + source + "=userSource(id(\"" + source + "\"))\n"
                + "DATA: region=col(source(" + source + "), name(\"REGION\"), unit.category())\n"
                + "DATA: sales=col(source(" + source + "), name(\"SALES\"))\n"
                + "GRAPH: begin()\n"
                + "ELEMENT: line(position(region*sales))\n"
                + "GRAPH: end()\n", gpl);

        // with a second source, each variable still names its own
        VisualizationSpecification vis = GraphboardExample.salesChart();
        // An embedded source with one column TARGET holding the two values 100 and 90.
        EmbeddedSourceSpecification targets = new EmbeddedSourceSpecification(new String[] {"TARGET"},
                new Object[] {new double[] {100, 90}});
        SpecificationConverter.setId(targets, "targets");
        vis.addData(targets);
        // The false flag matches the absence of unit.category() on the target line checked below.
        SourceVariableSpecification target = new SourceVariableSpecification("TARGET", targets, false);
        SpecificationConverter.setId(target, "target");
        vis.addVariable(target);
        gpl = ExportAsGPLAction.toGpl(vis);
        // The first SOURCE line still names the sales chart's source, so region's line must use
        // that id.
        source = gpl.substring("SOURCE: ".length(), gpl.indexOf('='));
        assertTrue(gpl, gpl.contains("DATA: region=col(source(" + source + "), name(\"REGION\"), unit.category())\n"));
        // The new variable names its own source, targets.
        assertTrue(gpl, gpl.contains("DATA: target=col(source(targets), name(\"TARGET\"))\n"));
    }
}
