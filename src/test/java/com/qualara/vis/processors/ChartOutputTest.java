/*
 * Builds bar, point and range charts from small CSV files through the public API, then writes them
 * out and checks the output text or pixels. SVG output is parsed with regular expressions for
 * rectangles, fills, glyphs and texts; image maps, JSON image maps and table export are read
 * through their processors; picking runs a processor over a one-pixel rectangle. The last few
 * tests call an image map processor and the Graphics2D processor directly with shapes, parameters
 * and clips. chart and svg are public so that other tests can build and write charts the same way.
 */
package com.qualara.vis.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.processors.json.EventLink;
import com.qualara.vis.processors.json.EventTarget;
import com.qualara.vis.processors.json.ImageMapJsonProcessor;
import com.qualara.vis.processors.json.JsonOutput;
import com.qualara.vis.processors.json.JsonParameter;
import com.qualara.vis.processors.picking.InformationProcessor;
import com.qualara.vis.processors.table.TableExportProcessor;
import com.qualara.vis.processors.table.TableItem;
import com.qualara.vis.processors.table.TableItemType;
import com.qualara.vis.specification.FrameSpecification;
import com.qualara.vis.specification.LabelFrameSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.TokenMappingSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.aesthetic.ColorAestheticSpecification;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.interaction.DrillDownSpecification;
import com.qualara.vis.specification.interaction.DrillDownType;
import com.qualara.vis.specification.interaction.PopupSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.layout.LocationPartType;
import com.qualara.vis.specification.layout.LocationSpecification;
import com.qualara.vis.specification.legend.LegendSpecification;

/**
 * Charts written through the public API as SVG (the shapes the interval and legend primitives
 * draw), and picked at a point.
 */
public class ChartOutputTest {

    /**
     * Three plain bars with no labeling or aesthetics inside the element.
     */
    private static VisualizationSpecification barChart() throws Exception {
        return barChart("");
    }

    /** @param inside what the bars element holds (e.g. a labeling), its style "boxed" draws a border */
    private static VisualizationSpecification barChart(String inside) throws Exception {
        // The rows are written in the order East, West, North, which are case indices 0, 1 and 2.
        return chart("East,10\nWest,25\nNorth,17\n",
                "<interval id=\"bars\" x=\"region\" y=\"sales\" style=\"barStyle\">" + inside + "</interval>");
    }

    /**
     * @param rows the data, lines of region and sales
     * @param element the graph's element; the styles "barStyle" (60% of a category wide) and "boxed" are there to use
     */
    public static VisualizationSpecification chart(String rows, String element) throws Exception {
        // Each call writes its own temporary CSV, deleted when the JVM exits, and the
        // specification points at its absolute path.
        File data = File.createTempFile("sales", ".csv");
        data.deleteOnExit();
        Files.write(data.toPath(), ("REGION,SALES\n" + rows).getBytes(StandardCharsets.UTF_8));
        // Both styles are declared at the top level so the element, or a labeling inside it, can
        // refer to them by id.
        return new VisualizationSpecification(new StringReader(
                "<visualization xmlns=\"http://xml.qualara.com/visualization\" version=\"2.9\" id=\"v\">"
                + "<delimitedFileSource id=\"src\" fileName=\"" + data.getAbsolutePath() + "\" header=\"true\" delimiter=\",\"/>"
                + "<sourceVariable id=\"region\" source=\"src\" sourceName=\"REGION\" categorical=\"true\"/>"
                + "<sourceVariable id=\"sales\" source=\"src\" sourceName=\"SALES\"/>"
                + "<graph id=\"g\"><coordinates id=\"c\"><dimension id=\"d1\"/><dimension id=\"d2\"/></coordinates>"
                + element + "</graph>"
                + "<style id=\"barStyle\" size=\"60%\"/><style id=\"boxed\" border-top-color=\"#000000\"/></visualization>"));
    }

    /** @return the chart written as SVG, 400 by 300 */
    public static String svg(VisualizationSpecification spec) throws Exception {
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(spec);
        vis.setOutputSize(400, 300);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The SVG processor writes into the byte stream, which is then decoded as UTF-8.
        vis.runProcessor(new SVGProcessor(out));
        return out.toString("UTF-8");
    }

    @Test
    public void aBoxedLabelIsWrittenOnceWithoutAStyledShadow() throws Exception {
        String svg = svg(barChart("<labeling id=\"lab\" variable=\"sales\" style=\"boxed\"/>"));
        for (String value : new String[] {"10", "25", "17"}) {
            // Splitting on the label's text counts its occurrences as pieces minus one; each sales
            // value must be written exactly once.
            assertEquals(svg, 1, svg.split(">" + value + "</text").length - 1);
        }
    }

    /** @return the filled rectangles but the frame (M x0 y0 L x1 y0 L x1 y1 L x0 y1 Z) as {x0, x1 - x0, y0, y1}, left to right */
    private static List<float[]> bars(String svg) {
        // The back-references force a shared y0 on the first edge, a shared x1 on the second, and
        // x0 and y1 on the third, so only axis-aligned rectangles match.
        Matcher m = Pattern.compile("d=\"M([\\d.]+) ([\\d.]+) L([\\d.]+) \\2 L\\3 ([\\d.]+) L\\1 \\4 Z\"").matcher(svg);
        List<float[]> bars = new ArrayList<float[]>();
        while (m.find()) {
            float x0 = Float.parseFloat(m.group(1)), x1 = Float.parseFloat(m.group(3));
            // The frame spans nearly the whole 400-pixel width; anything narrower than 390 is kept
            // as a bar.
            if (x1 - x0 < 390) { // not the frame
                bars.add(new float[] { x0, x1 - x0, Float.parseFloat(m.group(2)), Float.parseFloat(m.group(4)) });
            }
        }
        // Sorted by left edge, so the index is the category's position from left to right.
        bars.sort((a, b) -> Float.compare(a[0], b[0]));
        return bars;
    }

    @Test
    public void barsShareOneWidthAndRiseWithTheirValues() throws Exception {
        List<float[]> bars = bars(svg(barChart()));
        assertEquals(3, bars.size()); // categories in order: East, North, West
        for (float[] bar : bars) {
            assertEquals(bars.get(0)[1], bar[1], 0.01);
        }
        // the style's 60% of a category: a third of the 400 wide cell
        assertEquals(0.6 * 400 / 3, bars.get(0)[1], 1);
        // SVG y grows downward, so a higher bar has a smaller top y.
        assertTrue(bars.get(2)[3] < bars.get(1)[3]); // West (25) above North (17)
        assertTrue(bars.get(1)[3] < bars.get(0)[3]); // North (17) above East (10)
    }

    @Test
    public void aRangeIsOneBarFromTheLeastToTheGreatestValue() throws Exception {
        // The range statistic draws one bar per region, from its least to its greatest value.
        List<float[]> bars = bars(svg(chart("East,10\nEast,30\nEast,20\nWest,5\nWest,25\n",
                "<interval id=\"bars\" x=\"region\" y=\"sales\"><summaryStatistic id=\"s\" method=\"range\"/></interval>")));
        assertEquals(2, bars.size());
        // East 10..30 and West 5..25: one height, West's bottom lower by a quarter of it
        float height = Math.abs(bars.get(0)[2] - bars.get(0)[3]);
        assertEquals(height, Math.abs(bars.get(1)[2] - bars.get(1)[3]), 0.01);
        // Math.max takes the lower edge on screen, whichever of y0 and y1 it is: West's bottom (5)
        // is 5 below East's (10), a quarter of the shared height of 20.
        assertEquals(height / 4, Math.max(bars.get(1)[2], bars.get(1)[3]) - Math.max(bars.get(0)[2], bars.get(0)[3]), 0.01);
    }

    @Test
    public void colorLegendShowsOneSwatchPerCategoryInItsColor() throws Exception {
        VisualizationSpecification spec = barChart();
        // Colors the bars by region, and the legend shows that color mapping.
        ColorAestheticSpecification color = new ColorAestheticSpecification((VariableSpecification) spec.getSpecification("region"));
        ((ElementSpecification) spec.getSpecification("bars")).addAesthetic(color);
        LegendSpecification legend = new LegendSpecification();
        legend.addLegendTarget(color);
        spec.addLegend(legend);
        // Collects the distinct rgb fills written in the SVG; three are expected.
        Matcher m = Pattern.compile("fill:(rgb\\([^)]*\\))").matcher(svg(spec));
        Set<String> colors = new TreeSet<String>();
        while (m.find()) {
            colors.add(m.group(1));
        }
        assertEquals(colors.toString(), 3, colors.size());
        // in the image too, each color draws a swatch: a run of a dozen pixels across (the bars are far wider)
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(spec);
        vis.setOutputSize(400, 300);
        BufferedImage image = vis.makeImage();
        for (String c : colors) {
            // Removes all but digits and commas from "rgb(r,g,b)", leaving three numbers.
            String[] v = c.replaceAll("[^\\d,]", "").split(",");
            int rgb = new Color(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2])).getRGB();
            boolean swatch = false;
            for (int y = 0; y < image.getHeight(); y++) {
                // x runs one past the last column so a run that reaches the right edge is still
                // closed and checked.
                for (int x = 0, run = 0; x <= image.getWidth(); x++) {
                    if (x < image.getWidth() && image.getRGB(x, y) == rgb) {
                        run++;
                    } else {
                        // A run of 8 to 20 pixels in the color counts as a swatch; the 80-pixel
                        // bars never fall in that range.
                        swatch |= run >= 8 && run <= 20;
                        run = 0;
                    }
                }
            }
            assertTrue("no swatch in " + c, swatch);
        }
    }

    @Test
    public void patternedBarsAndTheirLegendEntriesShowThePatternOnWhite() throws Exception {
        VisualizationSpecification spec = barChart("<patternAesthetic id=\"pat\" variable=\"region\"/>");
        LegendSpecification legend = new LegendSpecification();
        legend.addLegendTarget((AestheticSpecification) spec.getSpecification("pat"));
        // The legend's left edge is at 80%, x = 320 of 400.
        legend.addLocation(new LocationSpecification(LocationPartType.LEFT, new Length("80%")));
        spec.addLegend(legend);
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(spec);
        vis.setOutputSize(400, 300);
        BufferedImage image = vis.makeImage();
        // North's bar (the second, 160 to 240 across) and its legend entry (the second, at the right) show white between
        // their black lines; the first category's, unpatterned, are black
        int entry = 0, bar = 0;
        // Samples a 10 by 10 block in each place: x 325 to 334 and y 20 to 29 for the legend
        // entry, x 170 to 179 and y 200 to 209 inside North's bar. getRGB returns -1 for opaque
        // white.
        for (int i = 0; i < 100; i++) {
            entry += image.getRGB(325 + i % 10, 20 + i / 10) == -1 ? 1 : 0;
            bar += image.getRGB(170 + i % 10, 200 + i / 10) == -1 ? 1 : 0;
        }
        assertTrue(entry + " " + bar, entry > 0 && bar > 0);
    }

    /** @return the cases of the bars a picking processor finds at the point */
    private static List<Integer> pickBars(Visualization vis, double x, double y) throws Exception {
        // A one-pixel rectangle at the point, so only items drawn there are reported.
        InformationProcessor picker = InformationProcessor.getPickingProcessor(new Rectangle2D.Double(x, y, 1, 1));
        vis.runProcessor(picker);
        List<Integer> cases = new ArrayList<Integer>();
        for (ItemInfo item : picker.getItems()) {
            if ("bars".equals(item.getId())) {
                // The picked item's cases are the row indices behind the bar.
                for (int c : (int[]) item.get(ItemInfo.CASES_KEY)) {
                    cases.add(c);
                }
            }
        }
        return cases;
    }

    @Test
    public void pickingFindsTheCaseOfTheBarUnderThePointOnly() throws Exception {
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(barChart());
        vis.setOutputSize(400, 300);
        // West (row 1) spans about 293 to 373 across and North (row 2) 160 to 240, so x = 250 lies
        // in the gap between them.
        assertEquals("[1]", pickBars(vis, 333, 150).toString()); // West, the third category
        assertEquals("[2]", pickBars(vis, 200, 150).toString()); // North, the second
        assertTrue(pickBars(vis, 250, 150).isEmpty()); // between the bars
    }

    @Test
    public void imageMapAreasCallTheHandlerWithTheirBar() throws Exception {
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(barChart());
        vis.setOutputSize(400, 300);
        JsonOutput output = new JsonOutput();
        // Clicks on the bars element are linked to a handler named showBar.
        EventTarget bars = new EventTarget("bars", "bars", null,
                Collections.singletonList(new EventLink(DrillDownType.ON_CLICK, "showBar")));
        vis.runProcessor(new ImageMapJsonProcessor(output, new JsonParameter("chart", Collections.singletonList(bars))));
        // every area of a bar calls the handler with that bar's entry
        Matcher area = Pattern.compile("<area shape=\"poly\" coords=\"[\\d,]+\" onClick=\"[\\w.]+\\('(\\d)', event\\);\"").matcher(output.getImageMap());
        Set<String> entries = new TreeSet<String>();
        while (area.find()) {
            entries.add(area.group(1));
        }
        assertEquals("[0, 1, 2]", entries.toString());
        // the entries can be read more than once
        assertEquals(output.getJsonArray(), output.getJsonArray());
    }

    @Test
    public void shapeLegendDrawsTheSymbolOfEachCategory() throws Exception {
        VisualizationSpecification spec = chart("East,10\nWest,25\nNorth,17\n",
                "<point id=\"pts\" x=\"region\" y=\"sales\"><shapeAesthetic id=\"shape\" variable=\"region\"/></point>");
        LegendSpecification legend = new LegendSpecification();
        legend.addLegendTarget((AestheticSpecification) spec.getSpecification("shape"));
        spec.addLegend(legend);
        // the glyph filled before each entry's text, its numbers left out: a circle, a square, a triangle
        Matcher glyph = Pattern.compile("<path d=\"([^\"]*)\"[^>]*/><path [^>]*/><text [^>]*>(East|West|North)</text")
                .matcher(svg(spec));
        Set<String> shapes = new TreeSet<String>();
        while (glyph.find()) {
            shapes.add(glyph.group(1).replaceAll("[\\d.]+", ""));
        }
        assertEquals(shapes.toString(), 3, shapes.size());
    }

    @Test
    public void htmlImageMapHasAnAreaPerBarWithItsPopupAndLinkAndEachTickLabelItsOwnTitle() throws Exception {
        VisualizationSpecification spec = barChart();
        ((DimensionSpecification) spec.getSpecification("d1")).addAxis(new AxisSpecification(true));
        ElementSpecification bars = (ElementSpecification) spec.getSpecification("bars");
        PopupSpecification popup = new PopupSpecification();
        popup.setTarget(bars);
        // The token # in the popup text stands for the bar's sales value.
        popup.setOutputTemplate("Sales #");
        popup.addTokenMapping(new TokenMappingSpecification((VariableSpecification) spec.getSpecification("sales"), "#"));
        spec.addInteraction(popup);
        DrillDownSpecification drillDown = new DrillDownSpecification();
        drillDown.setTarget(bars);
        // A click opens the URL base with the region variable attached.
        drillDown.setURLBase("show.html");
        drillDown.addVariable((VariableSpecification) spec.getSpecification("region"));
        spec.addInteraction(drillDown);
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(spec);
        vis.setOutputSize(400, 300);
        String map = vis.makeImageMap("chart");
        // Captures the popup's sales number and the region passed to the click handler for each
        // bar area.
        Matcher bar = Pattern.compile("title=\"Sales (\\d+)\" onclick=\"vizml_onclick\\('(\\w+)'\\);\" href=\"show.html\"").matcher(map);
        Map<String, String> sales = new TreeMap<String, String>();
        while (bar.find()) {
            sales.put(bar.group(2), bar.group(1));
        }
        assertEquals(map, "{East=10, North=17, West=25}", sales.toString());
        // Areas with a title but no click handler; the test reads them as tick labels.
        Matcher label = Pattern.compile("<area coords=\"[\\d,]+\" title=\"(\\w+)\"/>").matcher(map);
        Set<String> titles = new TreeSet<String>();
        while (label.find()) {
            titles.add(label.group(1));
        }
        // Each region whose bar has an area also has a tick label area titled with its name.
        assertTrue(map, titles.containsAll(sales.keySet()));
    }

    @Test
    public void tableExportGivesEachLabelledBarACellWithItsOwnValue() throws Exception {
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(
                barChart("<labeling id=\"lab\" variable=\"sales\"/>"));
        TableExportProcessor table = new TableExportProcessor();
        vis.runProcessor(table);
        Set<String> cells = new TreeSet<String>();
        for (Iterator<? extends TableItem> i = table.getTableItems(); i.hasNext();) {
            TableItem item = i.next();
            if (item.getType() == TableItemType.DATA) {
                // A data cell's text and its number must agree.
                assertEquals(Double.parseDouble(item.getContentsAsString()), item.getContentsAsNumber(), 0);
                // The cell's column is the bar's position: East 0, North 1, West 2.
                cells.add(item.getContentsAsString() + "@" + item.getGridCellsSpanned().x);
            }
        }
        assertEquals("[10@0, 17@1, 25@2]", cells.toString()); // East, North, West
    }

    @Test
    public void tableExportOfPlainBarsIsOneCellUnderTheTitle() throws Exception {
        // only a bar's label carries its value into a data cell: without labels the graph is one cell
        VisualizationSpecification spec = barChart();
        ((DimensionSpecification) spec.getSpecification("d1")).addAxis(new AxisSpecification(true));
        ((DimensionSpecification) spec.getSpecification("d2")).addAxis(new AxisSpecification(true));
        ((FrameSpecification) spec.getSpecification("g")).addLocation(new LocationSpecification(LocationPartType.TOP, new Length("15%")));
        LabelFrameSpecification title = new LabelFrameSpecification(new LabelSpecification("Sales by region"));
        title.addLocation(new LocationSpecification(LocationPartType.BOTTOM, new Length("12%")));
        spec.addFrame(title);
        TableExportProcessor table = new TableExportProcessor();
        VisualizationFactory.getInstance().makeVisualization(spec).runProcessor(table);
        // One column and two rows: the title and the graph.
        assertEquals(new Dimension(1, 2), table.getSizeInCells());
        List<String> texts = new ArrayList<String>();
        for (Iterator<? extends TableItem> i = table.getTableItems(); i.hasNext();) {
            TableItem item = i.next();
            if (item.getContentsAsString() != null) {
                texts.add(item.getContentsAsString() + "@" + item.getGridCellsSpanned().y);
            }
        }
        // The title is the only text, in row 0, so the axis labels add no cells.
        assertEquals("[Sales by region@0]", texts.toString());
    }

    @Test
    public void axisTickLabelsAreWrittenOnceEach() throws Exception {
        VisualizationSpecification spec = barChart();
        ((DimensionSpecification) spec.getSpecification("d1")).addAxis(new AxisSpecification(true));
        ((DimensionSpecification) spec.getSpecification("d2")).addAxis(new AxisSpecification(true));
        // Collects every text element's content written to the SVG.
        Matcher text = Pattern.compile("<text[^>]*>([^<]*)<").matcher(svg(spec));
        List<String> texts = new ArrayList<String>();
        while (text.find()) {
            texts.add(text.group(1));
        }
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "North"));
        assertEquals(texts.toString(), 1, Collections.frequency(texts, "West"));
        // The value axis is expected to show a 0 tick.
        assertTrue(texts.toString(), texts.contains("0"));
    }

    @Test
    public void aShapeDrawnAndThenFilledIsWrittenAsOneArea() throws Exception {
        StringWriter out = new StringWriter();
        // The image map is written to a string under the name m.
        ImagemapProcessor map = new ImagemapProcessor(new PrintWriter(out), "m");
        map.start(new Dimension(100, 100));
        // The popup info is set before drawing, so the area that follows carries it.
        map.setInfo(ItemInfo.makeItemInfo(null, ItemInfo.POPUP_KEY, "Sales 5"));
        Shape bar = new Rectangle(10, 10, 20, 20);
        map.draw(bar);
        map.fill(bar);
        map.finish();
        // Drawing and then filling the same rectangle must give one area, not two.
        assertEquals(out.toString(), 1, out.toString().split("<area ").length - 1);
    }

    @Test
    public void aPdfWorkaroundFlagSetAsTextTakesEffect() {
        Graphics2DProcessor processor = new Graphics2DProcessor(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics());
        // The flag is given as the text "true"; once set, pdfBugfix turns "a\n" into "a".
        processor.setParameter(GraphicsProcessor.ITEXT_PDF_BUG, "true");
        assertEquals("a", processor.pdfBugfix("a\n"));
    }

    @Test
    public void clearClipGivesBackTheWholeClipAfterAPartlyOverlappingOne() {
        Graphics2D g = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setClip(0, 0, 100, 100);
        Graphics2DProcessor processor = new Graphics2DProcessor(g);
        processor.setIgnoreClipping(false);
        // The rectangle reaches past the 100 by 100 image, so it only partly overlaps the clip
        // already set.
        processor.clip(new Rectangle(50, 50, 100, 100));
        processor.clearClip();
        // After clearClip the clip set before the processor was made comes back in full.
        assertEquals(new Rectangle(0, 0, 100, 100), processor.getCurrentClip().getBounds());
    }
}
