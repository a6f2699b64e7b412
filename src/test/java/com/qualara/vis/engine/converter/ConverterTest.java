/*
 * Checks that older chart XML passed to the VisualizationSpecification constructor comes out as
 * the current grammar. It covers graphs, elements, variables, styles, statistics, coordinates and
 * box-plot element groups. ChartParser is also tested by itself: it gives the raw tree of
 * ChartItem nodes, and Converter has helpers for parameters and number lists.
 */
package com.qualara.vis.engine.converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

import com.qualara.vis.engine.converter.parser.ChartItem;
import com.qualara.vis.engine.converter.parser.ChartParser;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.CoordinateTransformSpecification;
import com.qualara.vis.specification.coordinate.PolarTransformSpecification;
import com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.statistic.BinStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
import com.qualara.vis.specification.style.StyleSpecification;

/** The older chart XML read through VisualizationSpecification into the current grammar. */
public class ConverterTest {

    /**
     * One frame with two dimensions, an interval styled by "bars" with a mean on y, a point with a
     * histogram of bin count 7, and a rotate transform written before a polar one.
     */
    private static final String CHART = "<graph>"
            + "<style id='bars' color='#ff0000'/>"
            + "<sourceVariable id='region' categorical='true'/>"
            + "<sourceVariable id='sales'/>"
            + "<frame id='f1'>"
            + " <dimension><axis><label text='Region'/></axis></dimension><dimension/>"
            + " <element id='e1' type='interval' style='bars'>"
            + "  <x variable='region'/><y variable='sales'><statistic method='mean'/></y>"
            + " </element>"
            + " <element id='e2' type='point'><position><statistic method='histogram'>"
            + "  <parameter name='bin-count' value='7'/></statistic></position></element>"
            + " <coordinateTransform method='rotate' phi='30'/><coordinateTransform method='polar'/>"
            + "</frame></graph>";

    @Test
    public void oldChartBecomesGraphWithElementsStatisticsAndCoordinates() throws Exception {
        VisualizationSpecification spec = new VisualizationSpecification(new StringReader(CHART));

        // The frame is found by its old id f1 and comes back as a GraphSpecification.
        GraphSpecification graph = (GraphSpecification) spec.getSpecification("f1");
        ElementSpecification[] elements = graph.getElementSpecifications();
        assertEquals(2, elements.length);
        assertTrue(elements[0] instanceof IntervalSpecification);
        // assertSame checks that x, y and style point at the very specifications registered under
        // those ids, not at copies.
        assertSame(spec.getSpecification("region"), elements[0].getX());
        assertSame(spec.getSpecification("sales"), elements[0].getY());
        assertSame((StyleSpecification) spec.getSpecification("bars"), elements[0].getStyle());
        // The old statistic method mean becomes a SummaryStatisticSpecification with MEAN.
        assertEquals(SummaryType.MEAN, ((SummaryStatisticSpecification) elements[0].getStatistics()[0]).getMethod());
        // a histogram is binning followed by a count
        assertTrue(elements[1].getStatistics()[0] instanceof BinStatisticSpecification);
        assertEquals(SummaryType.COUNT, ((SummaryStatisticSpecification) elements[1].getStatistics()[1]).getMethod());

        // Both old dimension tags survive, the one with an axis and the empty one.
        assertEquals(2, graph.getCoordinatesSpecifications()[0].getDimensionSpecifications().length);
        // the 3-D rotation written before the polar transform is moved behind it
        CoordinateTransformSpecification[] transforms = graph.getCoordinatesSpecifications()[0].getCoordinateTransformSpecifications();
        assertTrue(transforms[0] instanceof PolarTransformSpecification);
        // The rotate transform becomes a RectangularCoordinateSpecification.
        assertTrue(transforms[1] instanceof RectangularCoordinateSpecification);
    }

    @Test
    public void parserKeepsTreeAndParametersAreReadByName() throws Exception {
        // The parser's root item keeps the XML tag name as its type.
        ChartItem top = ChartParser.parse(new StringReader(CHART));
        assertEquals("graph", top.type);
        // Statistics are listed in document order, so index 0 is the mean and index 1 is the
        // histogram.
        ChartItem stat = top.findDecendentsByType("statistic").get(1);
        assertSame(top, stat.getTop());
        // extractParametersAsMap maps each parameter's name to its value string, here bin-count to
        // "7".
        assertEquals("7", Converter.extractParametersAsMap(stat).get("bin-count"));
        // getChild gives null when the frame has no child of that type.
        assertNull(top.getChild("frame").getChild("legend"));
        // "1, 2.5 4" yields three numbers, so both commas and spaces separate values.
        assertEquals(3, Converter.stringToDoubleArray("1, 2.5 4").length, 0);
    }

    @Test
    public void boxPlotPartsSharingAStyleLeaveItUnchanged() throws Exception {
        // Each part is an interval with a named style and one statistic on y; the five parts below
        // make one box plot.
        String part = "<element type='interval' style='%s'><y variable='sales'><statistic method='%s'/></y></element>";
        VisualizationSpecification spec = new VisualizationSpecification(new StringReader("<graph>"
                + "<style id='box' width='20px'/><style id='w' width='50%'/><style id='m' color='#00ff00' color2='#0000ff'/>"
                + "<sourceVariable id='sales'/><frame id='f1'><dimension/><dimension/><elementGroup style='box'>"
                + String.format(part, "w", "tukeyInnerFence") + String.format(part, "w", "tukeyHinges")
                + String.format(part, "m", "median") + String.format(part, "m", "tukeyOutliers")
                + String.format(part, "w", "tukeyExtremes") + "</elementGroup></frame></graph>"));
        StyleSpecification w = (StyleSpecification) spec.getSpecification("w");
        // The whole elementGroup turns into a single SchemaSpecification, the graph's first
        // element.
        SchemaSpecification box = (SchemaSpecification) ((GraphSpecification) spec.getSpecification("f1"))
                .getElementSpecifications()[0];
        // The shared style w still reads 50, so the conversion did not write into it.
        assertEquals(50, w.getWidth().getValue(), 0);
        // The hinge style reports 250, which differs from w's 50, so the schema's hinge style is
        // not w itself.
        assertEquals(250, ((StyleSpecification) box.getHingeStyle()).getWidth().getValue(), 0.01);
        // the median swaps its colours, the outliers keep them
        assertEquals(java.awt.Color.GREEN, ((StyleSpecification) box.getOutlierStyle()).getColor());
    }
}
