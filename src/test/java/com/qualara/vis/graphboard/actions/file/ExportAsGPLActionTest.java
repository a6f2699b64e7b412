package com.qualara.vis.graphboard.actions.file;

import static org.junit.Assert.assertEquals;

import com.qualara.vis.graphboard.GraphboardExample;

import org.junit.Test;

/**
 * The GPL export of a chart: its source, its variables (categorical ones as categories) and each
 * element placed by its variables.
 */
public class ExportAsGPLActionTest {

    @Test
    public void aChartIsWrittenAsGpl() throws Exception {
        String gpl = ExportAsGPLAction.toGpl(GraphboardExample.salesChart());
        // The source name is generated, so it is read back from the first line, between "SOURCE: "
        // and the first '='. The expected text is then built around it.
        String source = gpl.substring("SOURCE: ".length(), gpl.indexOf('='));
        // Only the categorical variable REGION carries unit.category(). The line element places
        // region against sales.
        assertEquals("SOURCE: " + source + "=userSource(id(\"" + source + "\"))\n"
                + "DATA: region=col(source(" + source + "), name(\"REGION\"), unit.category())\n"
                + "DATA: sales=col(source(" + source + "), name(\"SALES\"))\n"
                + "GRAPH: begin()\n"
                + "ELEMENT: line(position(region*sales))\n"
                + "GRAPH: end()\n", gpl);
    }
}
