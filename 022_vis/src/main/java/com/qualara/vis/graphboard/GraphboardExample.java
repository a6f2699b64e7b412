/*
 * Opens a window that shows a chart in the Graphboard. The chart is read from the VizML file named
 * by the first argument, or else built in code as a line chart of embedded sales data. The window,
 * the Graphboard and the loading of the chart are all set up on the Swing event thread. A failure
 * while applying the style sheet or the chart goes to the Graphboard's error handler and the
 * window stays open.
 */
package com.qualara.vis.graphboard;

import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.EmbeddedSourceSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.element.LineSpecification;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Opens the Graphboard in a window on a chart: the VizML file named as the argument, else a line
 * chart of sales by region. Needs a display (run it under Xvfb on a server).
 */
public final class GraphboardExample {

    private GraphboardExample() {
    }

    /** @return a line chart of four regions' sales, its data embedded */
    public static VisualizationSpecification salesChart() throws Exception {
        VisualizationSpecification vis = new VisualizationSpecification();
        // Column names pair with the value arrays by position: REGION takes the four strings and
        // SALES the four numbers.
        EmbeddedSourceSpecification data = new EmbeddedSourceSpecification(new String[] {"REGION", "SALES"},
                new Object[] {new String[] {"North", "South", "East", "West"}, new double[] {120, 80, 150, 95}});
        vis.addData(data);
        SourceVariableSpecification region = new SourceVariableSpecification("REGION", data, true);
        SourceVariableSpecification sales = new SourceVariableSpecification("SALES", data, false);
        SpecificationConverter.setId(region, "region");
        SpecificationConverter.setId(sales, "sales");
        vis.addVariable(region);
        vis.addVariable(sales);
        GraphSpecification graph = new GraphSpecification();
        graph.addCoordinates(new CoordinatesSpecification(2));
        LineSpecification line = new LineSpecification();
        // Region goes along x and sales along y, so the line joins the four regions' sales in data
        // order.
        line.setX(region);
        line.setY(sales);
        graph.addElement(line);
        vis.addFrame(graph);
        return vis;
    }

    public static void main(String[] args) throws Exception {
        // Final so the anonymous Runnable below can use it; exactly one branch assigns it.
        final VisualizationSpecification chart;
        if (args.length > 0) {
            // UTF-8 is stated outright, and the file is closed once the specification has been
            // parsed.
            try (Reader in = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8)) {
                chart = new VisualizationSpecification(in);
            }
        } else {
            chart = salesChart();
        }
        // invokeAndWait builds the user interface on the event thread and keeps main waiting until
        // run returns.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Graphboard graphboard = new Graphboard();
                JFrame frame = new JFrame("Graphboard");
                // Closing the window ends the whole program.
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(graphboard);
                frame.setSize(900, 650);
                frame.setVisible(true);
                // run cannot pass on checked exceptions, so failures are caught here and reported
                // in the window.
                try {
                    // the style sheet folder's default style sheet (else the built-in one) styles the chart
                    graphboard.revertToUserDefaultStylesheet();
                    graphboard.getModel().setVisualizationSpecification(chart);
                } catch (Exception e) {
                    graphboard.getErrorHandler().handleThrowable(e);
                }
            }
        });
    }
}
