/*
 * Builds charts from XML specifications through the visualization factory, fills their user
 * sources with embedded data, renders them, and checks the resulting graphics tree and pixels.
 * Each test reads the top graphic after makeImage has laid everything out, then finds axes, grid
 * lines, legends, facet strips and guides among its descendants. Positions are compared with the
 * value axis' placed ticks or with known output sizes, and ink is found with isDark on the
 * rendered image. Guides checked are a line guide, a rectangle guide over categories and a plane
 * guide.
 */
package com.qualara.vis.model.graphics.guides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.implementation.VisualizationImplementation;
import com.qualara.vis.model.data.source.Sources;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.EmbeddedSourceSpecification;
import com.qualara.vis.view.ticks.PlacedTicks;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.StringReader;
import java.util.List;

import org.junit.Test;

/**
 * A bar chart made through the factory with a title, axes with grid lines and a reference line:
 * the grid lines lie on the value axis' tick marks, the reference line where its value falls
 * between them, and the title is drawn in its frame.
 */
public class GuidesDrawnTest {

    /**
     * The graph's top edge sits at 15% of the output and the title frame's bottom at 12%, so the
     * title lies above the graph. Only the vertical axis has grid lines. Bars show the mean of
     * SALES per REGION, and a line guide is placed at y = 4.5. The data are filled in later
     * through the user source.
     */
    private static final String CHART = "<visualization xmlns=\"http://xml.qualara.com/visualization\" version=\"2.9\" id=\"vis\">"
            + "<userSource id=\"sales_data\"/>"
            + "<sourceVariable id=\"region\" source=\"sales_data\" sourceName=\"REGION\" categorical=\"true\"/>"
            + "<sourceVariable id=\"sales\" source=\"sales_data\" sourceName=\"SALES\"/>"
            + "<graph id=\"graph\"><location id=\"gl\" part=\"top\" method=\"fixed\" value=\"15%\"/>"
            + "<coordinates id=\"c\"><dimension id=\"d1\"><axis id=\"ax1\"><majorTicks id=\"mt1\"/></axis></dimension>"
            + "<dimension id=\"d2\"><axis id=\"ax2\"><majorTicks id=\"mt2\"><gridline id=\"gr2\"/></majorTicks></axis></dimension></coordinates>"
            + "<interval id=\"bars\" x=\"region\" y=\"sales\"><summaryStatistic id=\"st\" method=\"mean\"/></interval>"
            + "<lineGuide id=\"guide\" y=\"4.5\"/></graph>"
            + "<labelFrame id=\"title\"><location id=\"tl\" part=\"bottom\" method=\"fixed\" value=\"12%\"/>"
            + "<label id=\"tlabel\"><text id=\"ttext\" text=\"Mean sales by region\"/></label></labelFrame></visualization>";

    @Test
    public void gridLinesSitOnTheTicksAndTheGuideBetweenThem() throws Exception {
        VisualizationSpecification spec = new VisualizationSpecification(new StringReader(CHART));
        // North appears twice, so its mean is (3 + 4) / 2 = 3.5; south 5, east 2, west 7.
        EmbeddedSourceSpecification data = new EmbeddedSourceSpecification(new String[] {"REGION", "SALES"},
                new Object[] {new String[] {"north", "south", "east", "west", "north"}, new double[] {3, 5, 2, 7, 4}});
        // The id matches the userSource in the specification, which is how addUserSource finds the
        // source to fill.
        SpecificationConverter.setId(data, "sales_data");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(spec);
        vis.addUserSource(Sources.makeEmbedded(data));
        vis.setOutputSize(400, 300);
        BufferedImage image = vis.makeImage();
        // Read after makeImage so the graphics are laid out.
        Graphic top = ((VisualizationImplementation) vis).getTopGraphic();

        AxisGraphic valueAxis = null;
        // Of the axes, the last one that is not horizontal is taken as the value axis; this chart
        // has a single vertical axis.
        for (AxisGraphic axis : top.findDesendentsOfType(AxisGraphic.class)) {
            if (!axis.getModel().isHorizontal()) {
                valueAxis = axis;
            }
        }
        PlacedTicks ticks = valueAxis.makePlacedTicks();
        List<GridLineGraphic> grids = top.findDesendentsOfType(GridLineGraphic.class);
        // All grid lines are in one graphic whose first primitive holds one line per tick.
        assertEquals(1, grids.size());
        List<Shape> lines = ((LinesPrimitive) grids.get(0).getPrimitives().get(0)).getLines();
        assertEquals(ticks.size(), lines.size());
        for (int i = 0; i < ticks.size(); i++) {
            Rectangle2D line = lines.get(i).getBounds2D();
            Line2D mark = ticks.getOuterMark(i);
            // Within half a pixel of the tick mark's y, and more than half of the 400-pixel output
            // wide.
            assertEquals("grid line " + i + " lies on its tick", mark.getY1(), line.getCenterY(), 0.5);
            assertTrue("grid line " + i + " crosses the cell", line.getWidth() > 200);
        }

        // The guide at 4.5 runs half way between the marks of the ticks 4 and 5.
        double y4 = Double.NaN;
        double y5 = Double.NaN;
        for (int i = 0; i < ticks.size(); i++) {
            double value = ticks.getTick(i).getDataValue();
            if (value == 4) {
                y4 = ticks.getOuterMark(i).getY1();
            } else if (value == 5) {
                y5 = ticks.getOuterMark(i).getY1();
            }
        }
        // The guide is half way between the two marks: marks at y 120 and 150 give row 135. The
        // row below is checked too, since a one-pixel line may fall on either after rounding.
        int guideRow = (int) Math.floor((y4 + y5) / 2);
        // x = 40 lies over the bar of "east" (2, the bottom of the scale), so only lines are there.
        assertTrue("guide drawn", isDark(image, 40, guideRow) || isDark(image, 40, guideRow + 1));
        // Six rows above the guide is expected to be background; this holds when the marks of 4
        // and 5 are more than 12 rows apart.
        assertFalse("nothing else between the lines", isDark(image, 40, guideRow - 6));

        // The title's text is drawn in the middle of its frame (the top 12% of the chart).
        boolean titleInk = false;
        // Searches x 150 to 249 and y 5 to 30; 12% of 300 is 36 rows, so the search stays inside
        // the title frame and above the graph, which starts at row 45 (15%).
        for (int x = 150; x < 250 && !titleInk; x++) {
            for (int y = 5; y < 31 && !titleInk; y++) {
                titleInk = isDark(image, x, y);
            }
        }
        assertTrue("title drawn", titleInk);
    }

    /**
     * The graph's right edge is at 75% and the legend's left edge at 78%: with 400 pixels, x = 300
     * and x = 312. Bars are colored by region, a line guide is at 4, and the reversed legend
     * targets both the color and the guide.
     */
    private static final String WITH_LEGEND = "<visualization xmlns=\"http://xml.qualara.com/visualization\" version=\"2.9\" id=\"vis\">"
            + "<userSource id=\"sales_data\"/>"
            + "<sourceVariable id=\"region\" source=\"sales_data\" sourceName=\"REGION\" categorical=\"true\"/>"
            + "<sourceVariable id=\"sales\" source=\"sales_data\" sourceName=\"SALES\"/>"
            + "<graph id=\"graph\"><location id=\"gl\" part=\"right\" method=\"fixed\" value=\"75%\"/>"
            + "<coordinates id=\"c\"><dimension id=\"d1\"/><dimension id=\"d2\"/></coordinates>"
            + "<interval id=\"bars\" x=\"region\" y=\"sales\"><colorAesthetic id=\"col\" variable=\"region\"/></interval>"
            + "<lineGuide id=\"guide\" y=\"4\"/></graph>"
            + "<legend id=\"leg\" reversed=\"true\"><location id=\"ll\" part=\"left\" method=\"fixed\" value=\"78%\"/>"
            + "<legendTarget id=\"lt1\" target=\"col\"/><legendTarget id=\"lt2\" target=\"guide\"/></legend></visualization>";

    @Test
    public void theLegendListsEachColorAndTheGuide() throws Exception {
        VisualizationSpecification spec = new VisualizationSpecification(new StringReader(WITH_LEGEND));
        EmbeddedSourceSpecification data = new EmbeddedSourceSpecification(new String[] {"REGION", "SALES"},
                new Object[] {new String[] {"north", "south", "east"}, new double[] {3, 5, 2}});
        SpecificationConverter.setId(data, "sales_data");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(spec);
        vis.addUserSource(Sources.makeEmbedded(data));
        vis.setOutputSize(400, 300);
        vis.makeImage();
        List<LegendGraphic> legends = ((VisualizationImplementation) vis).getTopGraphic()
                .findDesendentsOfType(LegendGraphic.class);
        assertEquals(1, legends.size());
        // one entry per color (three regions) and one for the guide
        List<com.qualara.vis.view.primitives.LegendPrimitive.Entry> entries = legends.get(0).makeEntries();
        assertEquals(4, entries.size());
        // The reversed attribute of the specification reaches the legend graphic.
        assertTrue(legends.get(0).isReversed());
    }

    /**
     * The bars are split into one cell per region with an unstructured facet layout. That layout's
     * level-1 axis draws the label strips, and each cell has its own x and y axes.
     */
    private static final String WRAPPED = "<visualization xmlns=\"http://xml.qualara.com/visualization\" version=\"2.9\" id=\"vis\">"
            + "<userSource id=\"d\"/>"
            + "<sourceVariable id=\"region\" source=\"d\" sourceName=\"REGION\" categorical=\"true\"/>"
            + "<sourceVariable id=\"quarter\" source=\"d\" sourceName=\"QUARTER\" categorical=\"true\"/>"
            + "<sourceVariable id=\"sales\" source=\"d\" sourceName=\"SALES\"/>"
            + "<graph id=\"graph\"><coordinates id=\"c\"><dimension id=\"d1\"><axis id=\"ax1\"><majorTicks id=\"mt1\"/></axis></dimension>"
            + "<dimension id=\"d2\"><axis id=\"ax2\"><majorTicks id=\"mt2\"/></axis></dimension></coordinates>"
            + "<faceting id=\"f\"><variableReference id=\"fr\" reference=\"region\"/></faceting>"
            + "<facetLayout id=\"fl\" method=\"unstructured\"><facetLevel id=\"lv\" level=\"1\">"
            + "<axis id=\"fax\"><majorTicks id=\"fmt\"/></axis></facetLevel></facetLayout>"
            + "<interval id=\"bars\" x=\"quarter\" y=\"sales\"/></graph></visualization>";

    @Test
    public void wrappedFacetStripsLieBeyondTheCellsXAxes() throws Exception {
        EmbeddedSourceSpecification data = new EmbeddedSourceSpecification(new String[] {"REGION", "QUARTER", "SALES"},
                new Object[] {new String[] {"north", "north", "south", "south", "east", "east"},
                        new String[] {"Q1", "Q2", "Q1", "Q2", "Q1", "Q2"}, new double[] {3, 5, 2, 7, 4, 6}});
        SpecificationConverter.setId(data, "d");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(
                new VisualizationSpecification(new StringReader(WRAPPED)));
        vis.addUserSource(Sources.makeEmbedded(data));
        vis.setOutputSize(600, 400);
        vis.makeImage();
        Graphic top = ((VisualizationImplementation) vis).getTopGraphic();
        // The facet axis is one graphic serving all cells.
        List<UnstructuredCellAxisGraphic> strips = top.findDesendentsOfType(UnstructuredCellAxisGraphic.class);
        assertEquals(1, strips.size());
        int labels = 0;
        for (AxisGraphic axis : top.findDesendentsOfType(AxisGraphic.class)) {
            // Skips the facet axis itself and every vertical axis, leaving each cell's x axis.
            if (axis instanceof UnstructuredCellAxisGraphic || !axis.getModel().isHorizontal()) {
                continue;
            }
            // The strip placed for the cell that owns this x axis.
            Rectangle2D strip = strips.get(0).getLabelStrip(axis.getCell());
            assertTrue("a strip under the cell's x axis", strip.getHeight() > 5);
            PlacedTicks ticks = axis.makePlacedTicks();
            for (int i = 0; i < ticks.size(); i++) {
                if (ticks.getLabel(i) != null) {
                    labels++;
                    // No tick label's logical bounds may overlap the strip.
                    assertFalse(strip + " " + i, ticks.getLabel(i).getBoundary(
                            com.qualara.vis.util.BoundaryOption.LOGICAL).intersects(strip));
                }
            }
        }
        // Three cells times two quarters gives six labels.
        assertEquals("two labelled ticks under each of the three cells", 6, labels);
    }

    /**
     * Horizontal bars, with SALES across and REGION up the chart, and a rectangle guide from 1 to
     * 2 across and from north to south up.
     */
    private static final String RECTANGLE = "<visualization xmlns=\"http://xml.qualara.com/visualization\" version=\"2.9\" id=\"vis\">"
            + "<userSource id=\"d\"/>"
            + "<sourceVariable id=\"region\" source=\"d\" sourceName=\"REGION\" categorical=\"true\"/>"
            + "<sourceVariable id=\"sales\" source=\"d\" sourceName=\"SALES\"/>"
            + "<graph id=\"graph\"><coordinates id=\"c\"><dimension id=\"d1\"/><dimension id=\"d2\"/></coordinates>"
            + "<interval id=\"bars\" x=\"sales\" y=\"region\"/>"
            + "<rectangleGuide id=\"guide\" x1=\"1\" x2=\"2\" y1=\"north\" y2=\"south\"/></graph></visualization>";

    @Test
    public void aRectangleOverCategoriesReachesHalfACategoryBeyondEach() throws Exception {
        EmbeddedSourceSpecification data = new EmbeddedSourceSpecification(new String[] {"REGION", "SALES"},
                new Object[] {new String[] {"east", "north", "south"}, new double[] {3, 5, 2}});
        SpecificationConverter.setId(data, "d");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(
                new VisualizationSpecification(new StringReader(RECTANGLE)));
        vis.addUserSource(Sources.makeEmbedded(data));
        vis.setOutputSize(400, 300);
        vis.makeImage();
        Graphic top = ((VisualizationImplementation) vis).getTopGraphic();
        Shape rectangle = ((com.qualara.vis.view.primitives.ShapePrimitive) top.findDesendentsOfType(RectangleGuideGraphic.class)
                .get(0).getPrimitives().get(0)).getShape();
        // north and south with half a category beyond each: two of the three categories' bands
        assertEquals(200, rectangle.getBounds2D().getHeight(), 1);
    }

    @Test
    public void aPlaneNormalToXLiesAlongTheStartOfX() throws Exception {
        EmbeddedSourceSpecification data = new EmbeddedSourceSpecification(new String[] {"REGION", "SALES"},
                new Object[] {new String[] {"east", "north", "south"}, new double[] {3, 5, 2}});
        SpecificationConverter.setId(data, "d");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(
                RECTANGLE.replaceFirst("<rectangleGuide [^>]*>", "<planeGuide id=\"guide\" normal=\"x\"/>"))));
        vis.addUserSource(Sources.makeEmbedded(data));
        vis.setOutputSize(400, 300);
        vis.makeImage();
        Shape plane = ((com.qualara.vis.view.primitives.ShapePrimitive) ((VisualizationImplementation) vis).getTopGraphic()
                .findDesendentsOfType(RectangleGuideGraphic.class).get(0).getPrimitives().get(0)).getShape();
        // in two dimensions the plane across y alone is an edge: no width, the whole height
        assertEquals(0, plane.getBounds2D().getWidth(), 0.5);
        // The full 300-pixel height of the cell.
        assertEquals(300, plane.getBounds2D().getHeight(), 1);
    }

    /**
     * Dark means the channels sum below 384, a mean below 128: white (765) is not dark, black (0)
     * is, and gray 128,128,128 (exactly 384) is not.
     */
    private static boolean isDark(BufferedImage image, int x, int y) {
        Color c = new Color(image.getRGB(x, y));
        return c.getRed() + c.getGreen() + c.getBlue() < 384;
    }
}
