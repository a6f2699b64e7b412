package com.qualara.vis.view.renderers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.processors.ChartOutputTest;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/** Charts made through the public API: a color aesthetic colors the bars, labels show the values. */
public class ChartAestheticsTest {

    /** @return the SVG of a chart of the sales data with the given element */
    private static String svg(String element) throws Exception {
        return ChartOutputTest.svg(ChartOutputTest.chart("North,10\nSouth,30\nEast,20\nNorth,20\n", element));
    }

    private static List<String> texts(String svg) {
        Matcher text = Pattern.compile(">(\\d+)</text").matcher(svg);
        List<String> labels = new ArrayList<String>();
        while (text.find()) {
            labels.add(text.group(1));
        }
        return labels;
    }

    @Test
    public void pointsAreLabelledWithTheirValues() throws Exception {
        List<String> labels = texts(svg("<point id=\"pts\" x=\"region\" y=\"sales\"><labeling id=\"lab\" variable=\"sales\"/></point>"));
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("10", "20", "30")));
    }

    @Test
    public void aLabelWhoseStyleIsHiddenIsNotDrawn() throws Exception {
        VisualizationSpecification spec = ChartOutputTest.chart("North,10\nSouth,30\n",
                "<interval id=\"bars\" x=\"region\" y=\"sales\"><labeling id=\"lab\" variable=\"sales\" style=\"boxed\"/></interval>");
        ((StyleSpecification) spec.getSpecification("boxed")).setVisible(false);
        List<String> labels = texts(ChartOutputTest.svg(spec));
        assertTrue(labels.toString(), labels.isEmpty());
    }

    @Test
    public void aLineIsLabelledWithItsValues() throws Exception {
        List<String> labels = texts(svg("<line id=\"ln\" x=\"region\" y=\"sales\"><labeling id=\"lab\" variable=\"sales\"/></line>"));
        assertTrue(labels.toString(), labels.containsAll(Arrays.asList("10", "20", "30")));
    }

    @Test
    public void aBarOfZeroHeightIsLabelledTooAndALabelWithoutAColorContrastsWithWhatLiesUnderIt() throws Exception {
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(ChartOutputTest.chart("North,10\nSouth,0\n",
                "<interval id=\"bars\" x=\"region\" y=\"sales\"><labeling id=\"lab\" variable=\"sales\"/></interval>"));
        vis.setOutputSize(400, 300);
        BufferedImage image = vis.makeImage();
        // North's label is white in the middle of its bar, which is black by default and fills the left half's height
        assertTrue(shows(image, 90, 110, 120, 180, true));
        // South's bar has no height: its label "0" is dark on the white background above the base line
        assertTrue(shows(image, 210, 390, 280, 297, false));
    }

    @Test
    public void anAreasLabelsAtItsBaseContrastWithItsFill() throws Exception {
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(ChartOutputTest.chart("North,10\nSouth,30\nEast,20\n",
                "<area id=\"ar\" x=\"region\" y=\"sales\"><labeling id=\"lab\" variable=\"sales\"/></area>"));
        vis.setOutputSize(400, 300);
        // North's label "10" lies in the middle at the base, on the area, which is black by default: it is light
        assertTrue(shows(vis.makeImage(), 170, 230, 280, 299, true));
    }

    /** @return whether some pixel in the rectangle (x0 to x1, y0 to y1) is light (or dark) gray */
    private static boolean shows(BufferedImage image, int x0, int x1, int y0, int y1, boolean light) {
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                if (light ? (image.getRGB(x, y) & 0xff) > 192 : (image.getRGB(x, y) & 0xff) < 64) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aLineOfSumsOverCategoriesRunsInTheirOrder() throws Exception {
        Matcher path = Pattern.compile("<path d=\"M([\\d.]+) [\\d.]+ L([\\d.]+) [\\d.]+ L([\\d.]+) [\\d.]+\"")
                .matcher(svg("<line id=\"ln\" x=\"region\" y=\"sales\"><summaryStatistic id=\"s\" method=\"sum\"/></line>"));
        assertTrue(path.find());
        // East, North, South from left to right (the data first gives North, then South, then East)
        float east = Float.parseFloat(path.group(1)), north = Float.parseFloat(path.group(2));
        assertTrue(east < north && north < Float.parseFloat(path.group(3)));
    }

    @Test
    public void colorAestheticAndLabelsReachTheDrawnBars() throws Exception {
        String svg = svg("<interval id=\"bars\" x=\"region\" y=\"sales\"><summaryStatistic id=\"s\" method=\"sum\"/>"
                + "<colorAesthetic id=\"col\" variable=\"region\"/>"
                + "<labeling id=\"lab\" variable=\"sales\"><summaryStatistic id=\"s2\" method=\"sum\"/></labeling>"
                + "</interval>");

        // each bar is filled with its category's color from the default cycle, in category order
        Matcher bar = Pattern.compile("d=\"M([\\d.]+) [\\d.]+ L[\\d.]+ [\\d.]+ L[\\d.]+ ([\\d.]+) L[\\d.]+ [\\d.]+ Z\" "
                + "style=\"[^\"]*fill:rgb\\((\\d+),(\\d+),(\\d+)\\)").matcher(svg);
        List<String> colors = new ArrayList<String>();
        List<Float> tops = new ArrayList<Float>();
        while (bar.find()) {
            colors.add(bar.group(3) + "," + bar.group(4) + "," + bar.group(5));
            tops.add(Float.parseFloat(bar.group(2)));
        }
        assertEquals(3, colors.size());
        assertTrue(colors.containsAll(Arrays.asList("51,102,204", "220,57,18", "255,153,0")));
        // East (the first category, 20) is the shorter bar: its top lies lower than the others'
        float east = tops.get(colors.indexOf("51,102,204"));
        assertTrue(east > tops.get(colors.indexOf("220,57,18")) && east > tops.get(colors.indexOf("255,153,0")));
        // the label of every bar shows its sum: North 30, South 30, East 20
        List<String> labels = texts(svg);
        assertTrue(labels.toString(), labels.contains("20") && labels.indexOf("30") != labels.lastIndexOf("30"));
    }

    @Test
    public void aCategoryColorSummarizedByItsModeKeepsTheCategoryColors() throws Exception {
        String svg = svg("<interval id=\"bars\" x=\"region\" y=\"sales\"><summaryStatistic id=\"s\" method=\"sum\"/>"
                + "<colorAesthetic id=\"col\" variable=\"region\"><summaryStatistic id=\"m\" method=\"mode\"/></colorAesthetic>"
                + "</interval>");
        for (String color : new String[] {"51,102,204", "220,57,18", "255,153,0"}) {
            assertTrue(color, svg.contains("fill:rgb(" + color + ")"));
        }
    }
}
