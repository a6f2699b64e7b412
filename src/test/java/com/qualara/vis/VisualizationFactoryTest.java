/*
 * Builds visualizations with VisualizationFactory from a VizML string filled with the path of a
 * temporary CSV file. Each result is checked through the pixels of the rendered image, the
 * geometry of the axis graphics and their placed tick labels, and the text of the SVG, JSON image
 * map and text-table outputs. Most cases vary SPEC by string replacement before parsing it: they
 * swap the element, change the end of the coordinates, or add source variables. Templates read
 * from a folder, from a repository and from the built-in set are also turned into charts. Drawing
 * runs headless, set once for the class.
 */
package com.qualara.vis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.repository.client.application.Repository;
import com.qualara.vis.implementation.VisualizationComponentImpl;
import com.qualara.vis.implementation.VisualizationImplementation;
import com.qualara.vis.model.graphics.guides.AxisGraphic;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.processors.SVGProcessor;
import com.qualara.vis.processors.json.EventLink;
import com.qualara.vis.processors.json.EventTarget;
import com.qualara.vis.processors.json.ImageMapJsonProcessor;
import com.qualara.vis.processors.json.JsonOutput;
import com.qualara.vis.processors.json.JsonParameter;
import com.qualara.vis.processors.picking.InformationProcessor;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification;
import com.qualara.vis.specification.data.DelimitedFileSourceSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.interaction.DrillDownType;
import com.qualara.vis.template.Template;
import com.qualara.vis.template.TemplateFactory;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.view.ticks.PlacedTicks;

import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The first job: a bar chart from a VizML specification and a delimited file, written as PNG, SVG and JSON. */
public class VisualizationFactoryTest {

    /**
     * %s takes the data file's absolute path; the two dimensions hold the region and sales axes,
     * each with major ticks. The element's id bar is the name the image-map and
     * InformationProcessor lookups use. The replacements below depend on exact substrings such as
     * "<interval", "</coordinates>" and "y='sales'/>".
     */
    private static final String SPEC = "<visualization id='bars'>"
            + "<delimitedFileSource id='data' fileName='%s' delimiter=',' header='true'/>"
            + "<sourceVariable id='region' source='data' sourceName='region' categorical='true'/>"
            + "<sourceVariable id='sales' source='data' sourceName='sales' categorical='false'/>"
            + "<graph id='graph'><coordinates>"
            + "<dimension><axis><majorTicks/></axis></dimension>"
            + "<dimension><axis><majorTicks/></axis></dimension>"
            + "</coordinates><interval id='bar' x='region' y='sales'/></graph></visualization>";

    /**
     * Gives each case a fresh folder for its data files, removed after the case.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void headless() {
        // Set in @BeforeClass, so it is in place before the first image of the class is made;
        // headless AWT still draws into BufferedImages and measures fonts.
        System.setProperty("java.awt.headless", "true");
    }

    private Visualization make(String element) throws Exception {
        // Passing "</coordinates>" as its own replacement leaves the coordinates unchanged.
        return make(element, "</coordinates>");
    }

    /** @return a file of four regions' sales */
    private File data() throws Exception {
        File data = folder.newFile();
        // A header and four rows; the checks depend on these values, with South the largest at 25
        // and West the smallest at 8.
        Files.write(data.toPath(), "region,sales\nNorth,10\nSouth,25\nEast,17\nWest,8\n".getBytes(StandardCharsets.UTF_8));
        return data;
    }

    /** @param coordinatesEnd replaces the end of the coordinates (to add a dimension or a transform) */
    private Visualization make(String element, String coordinatesEnd) throws Exception {
        // Replacing "<interval" swaps the element name and puts any attributes given with it
        // before id='bar', x and y; the path is formatted in first, so the replacements work on
        // the finished text.
        String xml = String.format(SPEC, data().getAbsolutePath()).replace("<interval", "<" + element)
                .replace("</coordinates>", coordinatesEnd);
        return VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(xml)));
    }

    /** @return the image map of the chart's element ("bar") as JSON objects and shapes */
    private static JsonOutput json(Visualization vis) throws Exception {
        JsonOutput json = new JsonOutput();
        // The one EventTarget points at the element with id bar and attaches the click link; the
        // processor writes its objects and shapes into the JsonOutput that is returned.
        EventLink click = new EventLink(DrillDownType.ON_CLICK, "show");
        vis.runProcessor(new ImageMapJsonProcessor(json, new JsonParameter("bars",
                Collections.singletonList(new EventTarget("bar", "bar", null, Collections.singletonList(click))))));
        return json;
    }

    /** @return the text table of the chart the template (slots category and value) makes of the regions' sales */
    private String tableOfChart(Template template) throws Exception {
        // The template's slots are filled by name: category with the categorical region variable
        // and value with the continuous sales one, both on the same delimited source.
        DelimitedFileSourceSpecification source = new DelimitedFileSourceSpecification(data().getAbsolutePath(), ",", true);
        Map<String, Object> slots = new HashMap<String, Object>();
        slots.put("category", new SourceVariableSpecification("region", source, true));
        slots.put("value", new SourceVariableSpecification("sales", source, false));
        VisualizationFactory factory = VisualizationFactory.getInstance();
        // The specification is made from the template and its slots rather than from SPEC; the
        // text table is then searched by the callers for region names and sales figures.
        return factory.makeTextTable(factory.makeVisualization(factory.makeVisualizationSpecification(template, source, slots)));
    }

    @Test
    public void aTemplateFileReadFromAFolderMakesAChartOfTheData() throws Exception {
        File templates = folder.newFolder();
        // Only the one copied file is in the folder, so exactly one template is expected.
        Files.copy(TemplateFactory.class.getResourceAsStream("resource/2.9/bar.viztemplate"),
                new File(templates, "bars.viztemplate").toPath());
        Template[] read = TemplateFactory.getLocalDirectoryInstance(templates).getTemplates();
        assertEquals(1, read.length);
        String table = tableOfChart(read[0]);
        assertTrue(table, table.contains("South") && table.contains("25"));
    }

    @Test
    public void aRepositoryFolderKeepsTheSelectedTemplateBetweenReadings() throws Exception {
        File templates = folder.newFolder("templates");
        Files.copy(TemplateFactory.class.getResourceAsStream("resource/2.9/bar.viztemplate"),
                new File(templates, "bars.viztemplate").toPath());
        Files.copy(TemplateFactory.class.getResourceAsStream("resource/2.9/line.viztemplate"),
                new File(templates, "lines.viztemplate").toPath());
        // The repository is rooted at the temporary folder, so "templates" names the folder within
        // it; the last argument selects a template file by its name.
        Repository repository = new Repository(folder.getRoot());
        TemplateFactory factory = TemplateFactory.getRepositoryInstance(repository, "templates", "k", "bars.viztemplate");
        factory.getTemplates();
        factory.getTemplates(); // the folder is unchanged: the list is not read again
        assertEquals("Bar", factory.getSelectedTemplateName());
        // A second instance on the same folder and key, selecting the other file, changes what the
        // first instance reports, so the selection is shared through the key.
        TemplateFactory.getRepositoryInstance(repository, "templates", "k", "lines.viztemplate").getTemplates();
        assertEquals("Line", factory.getSelectedTemplateName());
    }

    @Test
    public void theBuiltInTemplatesAreListedAndOneMakesAChart() throws Exception {
        TemplateFactory standard = TemplateFactory.getStandardInstance();
        Set<String> names = new TreeSet<String>();
        for (Template template : standard.getTemplates()) {
            names.add(template.getName());
        }
        // A TreeSet sorts the names, so the check does not depend on the order in which the
        // templates are listed.
        assertEquals("[Bar, Line, Scatterplot]", names.toString());
        String table = tableOfChart(standard.getTemplate("bar"));
        assertTrue(table, table.contains("North") && table.contains("10"));
    }

    @Test
    public void aPointChartDrawsASymbolForEachCase() throws Exception {
        String objects = json(make("point")).getJsonArray();
        // Splitting on the "targetId" field name gives one piece more than there are occurrences,
        // so 4 occurrences mean one object per data row.
        assertEquals(objects, 4, objects.split("\"targetId\"").length - 1);
    }

    @Test
    public void threeDimensionalBarsSeenByTheCameraLieInTheImageAndTheLargerValueDrawsTaller() throws Exception {
        // z='region' gives each bar depth, and the empty third dimension with the rotated
        // coordinate system draws the chart in 3-D at phi -30 and theta 20.
        BufferedImage image = make("interval z='region'",
                "<dimension/><rectangularCoordinate phi='-30' theta='20'/></coordinates>").makeImage();
        // the bars: runs of columns (wider than an axis line) whose longest dark run is longer than a tick label
        java.util.List<Integer> tallest = new java.util.ArrayList<>();
        int width = 0;
        // x runs one past the last column, so a run of dark columns touching the right edge is
        // still closed; at that x the inner loop does not run and longest stays 0.
        for (int x = 0; x <= image.getWidth(); x++) {
            int longest = 0;
            for (int y = 0, run = 0; x < image.getWidth() && y < image.getHeight(); y++) {
                // A blue channel below 128 counts as dark; run counts the dark pixels in a row
                // going down the column, and longest keeps the largest run.
                run = (image.getRGB(x, y) & 0xff) < 128 ? run + 1 : 0;
                longest = Math.max(longest, run);
            }
            // A column whose longest dark run is over 15 pixels counts as part of a bar: the first
            // such column starts a new entry, and each next one raises that entry to its own run
            // if that is longer.
            if (longest > 15) {
                tallest.add(width++ == 0 ? longest : Math.max(longest, tallest.remove(tallest.size() - 1)));
            } else if (width > 0 && width < 8) {
                tallest.remove(tallest.size() - 1);
                width = 0;
            } else {
                width = 0;
            }
        }
        // East 17, North 10, South 25, West 8 from left to right
        assertEquals("" + tallest, 4, tallest.size());
        // With East, North, South and West at indexes 0 to 3, the order required is South over
        // East over North over West, matching 25 > 17 > 10 > 8.
        assertTrue("" + tallest, tallest.get(2) > tallest.get(0) && tallest.get(0) > tallest.get(1)
                && tallest.get(1) > tallest.get(3));
    }

    @Test
    public void aThreeDimensionalChartTurnedInItsComponentIsBuiltAtOnce() throws Exception {
        Visualization vis = make("interval z='region'", "<dimension/><rectangularCoordinate phi='30' theta='20'/></coordinates>");
        // drawn with other text hints than the font context of a component not shown
        vis.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        // The case has no assertion: it passes if building and the later transitory redraw throw
        // nothing.
        VisualizationComponentImpl component = (VisualizationComponentImpl) vis.makeComponent();
        component.setSize(400, 300);
        component.buildNow();
        // The rotation is changed on the specification that the component was built from, before
        // the redraw.
        vis.getSpecification()
                .findDescendantsOfType(RectangularCoordinateSpecification.class)[0].setPhi(50);
        component.displayTransitoryChange(); // as a drag of the rotation controller
    }

    @Test
    public void threeDimensionalTickLabelsLieFlatOffTheBlocks() throws Exception {
        File data = folder.newFile();
        StringBuilder csv = new StringBuilder("region,season,sales\n");
        for (String region : "North,South,East,West".split(",")) {
            for (String season : "Spring,Summer,Autumn".split(",")) {
                // The sales value 5 + csv.length() % 20 depends on the text written so far and
                // lies between 5 and 24; for the first row the 20-character header plus
                // "North,Spring," makes 33, so the value is 5 + 13 = 18.
                csv.append(region).append(',').append(season).append(',').append(5 + csv.length() % 20).append('\n');
            }
        }
        Files.write(data.toPath(), csv.toString().getBytes(StandardCharsets.UTF_8));
        // A season variable becomes the depth: it is declared before the graph, given a third
        // dimension with its own axis, and set as the interval's z.
        String xml = String.format(SPEC, data.getAbsolutePath())
                .replace("<graph", "<sourceVariable id='season' source='data' sourceName='season' categorical='true'/><graph")
                .replace("</coordinates>", "<dimension><axis><majorTicks/></axis></dimension></coordinates>")
                .replace("y='sales'/>", "y='sales' z='season'/>");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(xml)));
        vis.makeImage();
        // Gathers the shape of each drawn item of the element bar, so that every label can be
        // tested against each face.
        InformationProcessor blocks = InformationProcessor.getInfoProcessor("bar", new ItemInfo.Key[] {ItemInfo.SHAPE_KEY}, false);
        vis.runProcessor(blocks);
        // the default 3-D view: the depth axis runs along the floor's right edge, its labels flat beside it up the slope
        for (AxisGraphic axis : ((VisualizationImplementation) vis).getTopGraphic().findDesendentsOfType(AxisGraphic.class)) {
            PlacedTicks ticks = axis.makePlacedTicks();
            for (int i = 0; i < ticks.size(); i++) {
                // An angle of 0 means the label is drawn unturned.
                assertEquals(0, ticks.getLabel(i).getTextAngle(), 0);
                Rectangle2D label = ticks.getLabel(i).getBoundary(BoundaryOption.LOGICAL).getBounds2D();
                for (ItemInfo face : blocks.getItems()) {
                    assertTrue("" + label, !((Shape[]) face.get(ItemInfo.SHAPE_KEY))[0].intersects(label));
                }
            }
        }
    }

    @Test
    public void longCategoryLabelsTurnedUprightLieInsideTheImage() throws Exception {
        File data = folder.newFile();
        // Eight categories, each with a name of more than 30 characters.
        Files.write(data.toPath(), ("region,sales\nAdvanced Medieval European History,42\nIntroduction to Organic Chemistry,67\n"
                + "Principles of Macroeconomic Theory,55\nFoundations of Computer Programming,88\n"
                + "Contemporary American Literature,31\nApplied Linear Algebra and Geometry,47\n"
                + "Environmental Science and Policy,39\nCognitive Psychology Research Methods,51\n").getBytes(StandardCharsets.UTF_8));
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(
                new VisualizationSpecification(new StringReader(String.format(SPEC, data.getAbsolutePath()))));
        BufferedImage image = vis.makeImage();
        // the names are broken onto lines as long as the room across the axis, not run past the image's bottom
        for (AxisGraphic axis : ((VisualizationImplementation) vis).getTopGraphic().findDesendentsOfType(AxisGraphic.class)) {
            PlacedTicks ticks = axis.makePlacedTicks();
            for (int i = 0; i < ticks.size(); i++) {
                Rectangle2D label = ticks.getLabel(i).getBoundary(BoundaryOption.LOGICAL).getBounds2D();
                // The rectangle of the whole image; contains fails on any overhang of the label's
                // logical bounds.
                assertTrue("" + label, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()).contains(label));
            }
        }
    }

    @Test
    public void axisTitlesLieInsideTheImageBesideTheirTickLabels() throws Exception {
        // the vertical title turned along its axis, the long horizontal one in one line: each shortened to its axis
        String xml = String.format(SPEC, data().getAbsolutePath()).replaceFirst("<majorTicks/>", "<label><text text='Shops of the Cork"
                + " city centre business improvement district, first and second quarter of 2026 together'/></label><majorTicks/>")
                .replace("<majorTicks/></axis></dimension></coordinates>",
                        "<label><text text='Sales in euros'/></label><majorTicks/></axis></dimension></coordinates>");
        // replaceFirst puts the long title on the first axis, the region one; the second replace
        // matches only the end of the last dimension, which puts the short title on the sales
        // axis.
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(xml)));
        BufferedImage image = vis.makeImage();
        int titles = 0;
        for (AxisGraphic axis : ((VisualizationImplementation) vis).getTopGraphic().findDesendentsOfType(AxisGraphic.class)) {
            PlacedTicks ticks = axis.makePlacedTicks();
            // Only axes with a title are checked and counted; both titles must be found, so a
            // title that is dropped rather than placed fails the final count.
            if (ticks.getTitle() != null) {
                Rectangle2D title = ticks.getTitle().getBoundary(BoundaryOption.LOGICAL).getBounds2D();
                assertTrue("" + title, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()).contains(title));
                for (int i = 0; i < ticks.size(); i++) {
                    assertFalse("" + title, title.intersects(ticks.getLabel(i).getBoundary(BoundaryOption.LOGICAL).getBounds2D()));
                }
                titles++;
            }
        }
        assertEquals(2, titles);
    }

    @Test
    public void threeDimensionalBarsStandOnTheirTwoCategoriesTheFrontRowOverTheBackOne() throws Exception {
        File data = folder.newFile();
        Files.write(data.toPath(), "region,product,sales\nNorth,Tea,10\nNorth,Coffee,25\nSouth,Tea,17\nSouth,Coffee,8\n"
                .getBytes(StandardCharsets.UTF_8));
        // the default 3-D view: region along x, product along z (Coffee in front), the products in their colors
        String xml = String.format(SPEC, data.getAbsolutePath())
                .replace("<graph", "<sourceVariable id='product' source='data' sourceName='product' categorical='true'/><graph")
                .replace("</coordinates>", "<dimension><axis><majorTicks/></axis></dimension></coordinates>")
                .replace("y='sales'/>", "y='sales' z='product'><colorAesthetic id='c' variable='product'/></interval>");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(xml)));
        BufferedImage image = vis.makeImage();
        // the axes lie on the box's edges with their labels in the image: the z axis runs apart from the y axis
        for (AxisGraphic axis : ((VisualizationImplementation) vis).getTopGraphic().findDesendentsOfType(AxisGraphic.class)) {
            PlacedTicks ticks = axis.makePlacedTicks();
            // The rounded x of each tick's outer mark: on the axis of dimension 1 every tick gives
            // the same value, while on the other axes each tick gives its own.
            Set<Long> across = new HashSet<Long>();
            for (int i = 0; i < ticks.size(); i++) {
                Rectangle2D label = ticks.getLabel(i).getBoundary(BoundaryOption.LOGICAL).getBounds2D();
                assertTrue("" + label, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()).contains(label));
                across.add(Math.round(ticks.getOuterMark(i).getX1()));
            }
            assertEquals(axis.getModel().getCoordinateSystemDimension() == 1 ? 1 : ticks.size(), across.size());
        }
        // one block per cell standing on the floor: the front faces end on two lines, one per product
        InformationProcessor faces = InformationProcessor.getInfoProcessor("bar",
                new ItemInfo.Key[] {ItemInfo.SHAPE_KEY, ItemInfo.PART_KEY}, false);
        vis.runProcessor(faces);
        // Blocks in one row share a bottom edge, so rounding the bottoms of the main faces into a
        // set merges them to one value per row.
        Set<Long> bottoms = new TreeSet<Long>();
        for (ItemInfo face : faces.getItems()) {
            if ("main".equals(face.get(ItemInfo.PART_KEY))) {
                bottoms.add(Math.round(((Shape[]) face.get(ItemInfo.SHAPE_KEY))[0].getBounds2D().getMaxY()));
            }
        }
        assertEquals("" + bottoms, 2, bottoms.size());
        // the back row (Tea, the second color) is drawn before the front row (Coffee, the first color)
        ByteArrayOutputStream svg = new ByteArrayOutputStream();
        vis.runProcessor(new SVGProcessor(svg));
        String drawn = svg.toString("UTF-8");
        // The last fill of the back colour must come before the first fill of the front colour, so
        // every back-row fill is written before every front-row fill in the SVG.
        assertTrue(drawn.lastIndexOf("fill:rgb(220,57,18)") < drawn.indexOf("fill:rgb(51,102,204)"));
    }

    /** four breads on three days */
    private static final String BREADS = "region,day,sales\nSourdough,Monday,30\nSourdough,Tuesday,25\nSourdough,Wednesday,40\n"
            + "Rye,Monday,12\nRye,Tuesday,18\nRye,Wednesday,15\nBrioche,Monday,22\nBrioche,Tuesday,35\nBrioche,Wednesday,28\n"
            + "Baguette,Monday,45\nBaguette,Tuesday,38\nBaguette,Wednesday,50\n";

    @Test
    public void threeDimensionalAxesSeenFromTheFrontLeftOrRightLieOnTheBoxsOuterEdgesTheirLabelsOffTheBlocks() throws Exception {
        for (String phi : new String[] {"-30", "30"}) {
            // The CSV's day column holds Tea and Coffee; misplacedLabels needs only a categorical
            // third column named day.
            assertEquals(phi, "[]", misplacedLabels("region,day,sales\nNorth,Tea,10\nNorth,Coffee,25\nSouth,Tea,17\nSouth,Coffee,8\n",
                    phi, "20").toString());
        }
    }

    /**
     * @param csv regions, days and sales, drawn in 3-D (the days in depth) seen at the angles
     * @return the tick labels lying on a block or not inside the image
     */
    private Set<String> misplacedLabels(String csv, String phi, String theta) throws Exception {
        File data = folder.newFile();
        Files.write(data.toPath(), csv.getBytes(StandardCharsets.UTF_8));
        // The day variable becomes the depth of a third dimension with an axis, and the camera
        // angles are set through rectangularCoordinate.
        String xml = String.format(SPEC, data.getAbsolutePath())
                .replace("<graph", "<sourceVariable id='day' source='data' sourceName='day' categorical='true'/><graph")
                .replace("</coordinates>", "<dimension><axis><majorTicks/></axis></dimension><rectangularCoordinate phi='"
                        + phi + "' theta='" + theta + "'/></coordinates>")
                .replace("y='sales'/>", "y='sales' z='day'/>");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(xml)));
        BufferedImage image = vis.makeImage();
        // The image is made first, then the blocks' shapes are gathered from the same
        // visualization, so labels and faces are compared in one layout.
        InformationProcessor blocks = InformationProcessor.getInfoProcessor("bar", new ItemInfo.Key[] {ItemInfo.SHAPE_KEY}, false);
        vis.runProcessor(blocks);
        Set<String> misplaced = new TreeSet<String>();
        for (AxisGraphic axis : ((VisualizationImplementation) vis).getTopGraphic().findDesendentsOfType(AxisGraphic.class)) {
            PlacedTicks ticks = axis.makePlacedTicks();
            for (int i = 0; i < ticks.size(); i++) {
                // A tick without a label has nothing to measure and is skipped.
                if (ticks.getLabel(i) == null) {
                    continue;
                }
                Rectangle2D label = ticks.getLabel(i).getBoundary(BoundaryOption.LOGICAL).getBounds2D();
                if (!new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()).contains(label)) {
                    // A label's text is recorded once, whether it leaves the image, touches a
                    // block, or both; the TreeSet sorts and removes duplicates, so callers compare
                    // its toString with "[]".
                    misplaced.add(ticks.getLabel(i).getTextAsString());
                }
                for (ItemInfo face : blocks.getItems()) {
                    if (((Shape[]) face.get(ItemInfo.SHAPE_KEY))[0].intersects(label)) {
                        misplaced.add(ticks.getLabel(i).getTextAsString());
                    }
                }
            }
        }
        return misplaced;
    }

    @Test
    public void threeDimensionalAxesSeenLevelFromTheFrontLeftLieOnTheFloorsNearEdgesTheirLabelsOffTheBlocks() throws Exception {
        // at theta 0 the floor is seen edge-on: the depth axis takes its left edge, not the right one behind the blocks
        assertEquals("[]", misplacedLabels(BREADS, "30", "0").toString());
    }

    @Test
    public void threeDimensionalLabelsOfDifferentWidthsOnASteepEdgeLieOffTheBlocks() throws Exception {
        // labels of different widths up a steep edge go out alike, clear of each other, so none is moved onto a block
        assertEquals("[]", misplacedLabels(BREADS, "-60", "15").toString());
    }

    @Test
    public void threeDimensionalTurnedLabelsAreShortenedToTheImageNotMovedOntoTheBlocks() throws Exception {
        // the camera leaves a tenth of the panel below the box: the turned "Baguette" is shortened to it, not moved onto a block
        assertEquals("[]", misplacedLabels(BREADS, "30", "20").toString());
    }

    @Test
    public void aThreeDimensionalBlockIsClosedByFourSidesBetweenItsFrontAndBack() throws Exception {
        // make turns the default bar chart 3-D: z='region' gives depth, and an empty third
        // dimension is added.
        Visualization vis = make("interval z='region'", "<dimension/><rectangularCoordinate phi='30' theta='20'/></coordinates>");
        vis.makeImage();
        InformationProcessor faces = InformationProcessor.getInfoProcessor("bar", new ItemInfo.Key[] {ItemInfo.PART_KEY}, false);
        vis.runProcessor(faces);
        int sides = 0;
        int fronts = 0;
        for (ItemInfo face : faces.getItems()) {
            sides += "side".equals(face.get(ItemInfo.PART_KEY)) ? 1 : 0;
            fronts += "main".equals(face.get(ItemInfo.PART_KEY)) ? 1 : 0;
        }
        // each block's bottom, right, top and left side
        assertTrue(fronts > 0);
        // For example, 4 fronts require 16 side items.
        assertEquals(4 * fronts, sides);
    }

    /** @return the element (id "bar") over sales, weight and speed in parallel coordinates, of the rows given */
    private Visualization parallel(String element, String rows) throws Exception {
        File data = folder.newFile();
        // The rows follow the header region,sales,weight,speed; an empty field marks a missing
        // value, as in the row "Ava,90,,170".
        Files.write(data.toPath(), "region,sales,weight,speed\n".concat(rows).getBytes(StandardCharsets.UTF_8));
        String dimension = "<dimension><axis><majorTicks/></axis></dimension>";
        // A third continuous dimension and parallelCoordinates are added, and the element is
        // rebuilt with x, y and z on sales, weight and speed, so each variable gets its own axis.
        String xml = String.format(SPEC, data.getAbsolutePath())
                .replace("<graph", "<sourceVariable id='weight' source='data' sourceName='weight' categorical='false'/>"
                        + "<sourceVariable id='speed' source='data' sourceName='speed' categorical='false'/><graph")
                .replace("</coordinates>", dimension + "<parallelCoordinates/></coordinates>")
                .replace("<interval id='bar' x='region' y='sales'/>", "<" + element + " id='bar' x='sales' y='weight' z='speed'/>");
        return VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(xml)));
    }

    @Test
    public void parallelCoordinatesGiveAnAxisPerVariableWithLabelsInTheImageAndALineAcrossThemPerCase() throws Exception {
        Visualization vis = parallel("line", "Ava,90,1100,170\nBrio,120,1300,190\nCato,150,1450,205\n"
                .concat("Dino,75,950,160\nEolo,200,1700,240\n"));
        BufferedImage image = vis.makeImage();
        Set<Long> axesAt = new HashSet<Long>();
        for (AxisGraphic axis : ((VisualizationImplementation) vis).getTopGraphic().findDesendentsOfType(AxisGraphic.class)) {
            PlacedTicks ticks = axis.makePlacedTicks();
            for (int i = 0; i < ticks.size(); i++) {
                Rectangle2D label = ticks.getLabel(i).getBoundary(BoundaryOption.LOGICAL).getBounds2D();
                assertTrue("" + label, new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight()).contains(label));
                // Each axis's ticks share one outer-mark x, so three distinct rounded values mean
                // three axes.
                axesAt.add(Math.round(ticks.getOuterMark(i).getX1()));
            }
        }
        assertEquals("" + axesAt, 3, axesAt.size());
        // The processor gathers the outline of each drawn line, so the points can be compared with
        // the axes.
        InformationProcessor lines = InformationProcessor.getInfoProcessor("bar", new ItemInfo.Key[] {ItemInfo.SHAPE_KEY}, false);
        vis.runProcessor(lines);
        StringBuilder path = new StringBuilder();
        Set<Long> pointsAt = new HashSet<Long>();
        for (ItemInfo line : lines.getItems()) {
            // Each segment is written as M for a move or L for a line, followed by its rounded end
            // point, so each drawn line becomes one M and two L entries.
            for (PathIterator i = ((Shape[]) line.get(ItemInfo.SHAPE_KEY))[0].getPathIterator(null); !i.isDone(); i.next()) {
                double[] c = new double[6];
                path.append(i.currentSegment(c) == PathIterator.SEG_MOVETO ? "M" : "L").append(Math.round(c[0])).append(',')
                        .append(Math.round(c[1]));
                pointsAt.add(Math.round(c[0]));
            }
        }
        // one line per car across the three axes (the triangulation of a line with a z may draw one more than once)
        Set<String> cars = new HashSet<String>(java.util.Arrays.asList(path.substring(1).split("M")));
        assertEquals(path.toString(), 5, cars.size());
        for (String car : cars) {
            // Each line has exactly three points, one on each axis.
            assertTrue(car, car.matches("\\d+,\\d+L\\d+,\\d+L\\d+,\\d+"));
        }
        // Every point lies at an axis's x, and every axis carries at least one point.
        assertEquals(axesAt, pointsAt);
    }

    @Test
    public void pointsInParallelCoordinatesGiveEachCaseASymbolOnEachAxis() throws Exception {
        Visualization vis = make("point", "<parallelCoordinates/></coordinates>");
        Set<String> symbols = symbolPlaces(vis);
        // four regions, each at its place on the region axis and on the sales axis
        assertEquals(symbols.toString(), 8, symbols.size());
    }

    @Test
    public void parallelPointsOfACaseWithAMissingValueKeepItsOtherSymbolsAndTheOtherCasesAllTheirs() throws Exception {
        Set<String> symbols = symbolPlaces(parallel("point", "Ava,90,,170\nBrio,120,1300,190\nCato,150,1450,205\n"));
        // Ava's two values and Brio's and Cato's three each, each at its place on its axis
        assertEquals(symbols.toString(), 8, symbols.size());
    }

    /** @return the places of the symbols the element "bar" draws, none of them with a NaN coordinate */
    private static Set<String> symbolPlaces(Visualization vis) throws Exception {
        InformationProcessor points = InformationProcessor.getInfoProcessor("bar", new ItemInfo.Key[] {ItemInfo.SHAPE_KEY}, false);
        vis.runProcessor(points);
        Set<String> symbols = new TreeSet<String>();
        for (ItemInfo point : points.getItems()) {
            for (PathIterator i = ((Shape[]) point.get(ItemInfo.SHAPE_KEY))[0].getPathIterator(null); !i.isDone(); i.next()) {
                double[] c = new double[6];
                // Only a path's starting point is taken as a symbol's place, while the NaN check
                // covers every segment.
                if (i.currentSegment(c) == PathIterator.SEG_MOVETO) {
                    symbols.add(Math.round(c[0]) + "," + Math.round(c[1]));
                }
                assertFalse(symbols.toString(), Double.isNaN(c[1]));
            }
        }
        return symbols;
    }

    @Test
    public void aGraphWhoseOnlyElementIsRemovedDrawsEmpty() throws Exception {
        Visualization vis = make("interval");
        // The element is removed from the specification after the visualization is made; makeImage
        // then draws without it.
        IntervalSpecification bar = vis.getSpecification().findDescendantsOfType(IntervalSpecification.class)[0];
        ((AbstractSpecification) bar.getParent()).remove(bar);
        // the graph's default element has no data: its axes have no ticks and nothing is drawn
        BufferedImage image = vis.makeImage();
        // A 10-pixel border is left out of the check; every other pixel must be pure white, with
        // alpha masked off.
        for (int y = 10; y < image.getHeight() - 10; y++) {
            for (int x = 10; x < image.getWidth() - 10; x++) {
                assertEquals(0xffffff, image.getRGB(x, y) & 0xffffff);
            }
        }
    }

    @Test
    public void horizontalDodgedBarsStandSideBySideInTheImage() throws Exception {
        File data = folder.newFile();
        Files.write(data.toPath(), "region,product,sales\nNorth,Tea,10\nNorth,Coffee,25\nSouth,Tea,17\nSouth,Coffee,8\n"
                .getBytes(StandardCharsets.UTF_8));
        String xml = String.format(SPEC, data.getAbsolutePath())
                .replace("<graph", "<sourceVariable id='product' source='data' sourceName='product' categorical='true'/><graph")
                .replace("x='region' y='sales'/>", "x='sales' y='region' positionModifier='dodge'><colorAesthetic variable='product'/></interval>");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(xml)));
        BufferedImage image = vis.makeImage();
        // each bar's outline from its bottom to its top, ordered top down: each ends where the next begins, or above
        Matcher shape = Pattern.compile("\"coords\":\\[\\d+,(\\d+),\\d+,(\\d+),\\d+,\\d+,\\d+,\\d+\\]").matcher(json(vis).getShapeArray());
        TreeMap<Integer, Integer> bottomByTop = new TreeMap<Integer, Integer>();
        while (shape.find()) {
            // Keyed by the top y, the TreeMap walks the bars from the image's top downwards.
            bottomByTop.put(Integer.parseInt(shape.group(2)), Integer.parseInt(shape.group(1)));
        }
        assertEquals(4, bottomByTop.size());
        // last starts at 0, so the first bar only needs a top at or below the image's top edge;
        // each later top must lie at or below the previous bottom.
        int last = 0;
        for (Map.Entry<Integer, Integer> bar : bottomByTop.entrySet()) {
            assertTrue(bottomByTop.toString(), bar.getKey() >= last && bar.getValue() <= image.getHeight());
            last = bar.getValue();
        }
    }

    @Test
    public void pickingAtTheTopOfABarGivesItsCategoryAndValue() throws Exception {
        Visualization vis = make("interval");
        vis.makeImage();
        // Groups 1 and 2 are the outline's first two x values and group 3 is its third y, the
        // bar's top.
        Matcher shape = Pattern.compile("\"coords\":\\[(\\d+),\\d+,(\\d+),\\d+,\\d+,(\\d+),\\d+,\\d+\\]")
                .matcher(json(vis).getShapeArray());
        int bars = 0;
        while (shape.find()) {
            // The point picked is halfway across the bar at its top edge.
            Point2D top = new Point2D.Double((Integer.parseInt(shape.group(1)) + Integer.parseInt(shape.group(2))) / 2.0,
                    Integer.parseInt(shape.group(3)));
            InformationProcessor picking = InformationProcessor.getMapCoordinatesPickingProcessor(top);
            vis.runProcessor(picking);
            Object[] coordinates = (Object[]) picking.getItems()[0].get(ItemInfo.COORDINATES_KEY);
            // Map.of gives the sales of the picked category; the picked value must lie within 0.3
            // of it.
            double sales = Map.of("North", 10, "South", 25, "East", 17, "West", 8).get(coordinates[0].toString());
            assertEquals(sales, Double.parseDouble(coordinates[1].toString()), 0.3);
            bars++;
        }
        assertEquals(4, bars);
    }

    @Test
    public void theYScaleOfALineOfSumsSplitByColourHoldsTheSumOfEachColour() throws Exception {
        File data = folder.newFile();
        Files.write(data.toPath(), "region,kind,sales\nNorth,a,8\nNorth,b,6\nSouth,a,11\nSouth,c,3\n".getBytes(StandardCharsets.UTF_8));
        String xml = String.format(SPEC, data.getAbsolutePath())
                .replace("<graph", "<sourceVariable id='kind' source='data' sourceName='kind' categorical='true'/><graph")
                .replace("<interval id='bar' x='region' y='sales'/>", "<line x='region' y='sales'>"
                        + "<summaryStatistic method='sum'/><colorAesthetic variable='kind'/></line>");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(xml)));
        vis.makeImage();
        // the lines draw 8 and 11 (a), 6 (b), 3 (c), not the sums over region alone (14 and 14)
        Scale y = ((VisualizationImplementation) vis).getTopGraphic().findDesendentsOfType(AxisGraphic.class).get(1).getAxisScale();
        // get(1) is the second axis found, the y axis here.
        assertEquals("3.0-11.0", y.getDataRange().getMin() + "-" + y.getDataRange().getMax());
    }

    @Test
    public void aBarChartFromADelimitedFileIsWrittenAsPngSvgAndJson() throws Exception {
        Visualization vis = make("interval");

        // PNG: an image of the visualization's size
        File png = folder.newFile("bars.png");
        // The image is written to PNG and read back, so the checks below work on what the file
        // holds.
        ImageIO.write(vis.makeImage(), "png", png);
        BufferedImage image = ImageIO.read(png);
        assertTrue(image.getWidth() > 100 && image.getHeight() > 100);
        // every tick label lies inside the image: the layout leaves room for the labels at the axes' ends
        for (AxisGraphic axis : ((VisualizationImplementation) vis).getTopGraphic().findDesendentsOfType(AxisGraphic.class)) {
            PlacedTicks ticks = axis.makePlacedTicks();
            for (int i = 0; i < ticks.size(); i++) {
                Rectangle2D label = ticks.getLabel(i) == null ? null
                        : ticks.getLabel(i).getBoundary(BoundaryOption.LOGICAL).getBounds2D();
                // A tick without a label passes; any label must lie wholly inside the image.
                assertTrue("" + label, label == null || new Rectangle2D.Double(0, 0, image.getWidth(),
                        image.getHeight()).contains(label));
            }
        }

        // SVG: the same size, with the categories as tick labels
        ByteArrayOutputStream svgBytes = new ByteArrayOutputStream();
        vis.runProcessor(new SVGProcessor(svgBytes));
        String svg = svgBytes.toString("UTF-8");
        // The SVG's width attribute must equal the PNG's width.
        assertTrue(svg.contains("<svg") && svg.contains("width=\"" + image.getWidth() + "\""));
        for (String region : new String[] {"North", "South", "East", "West"}) {
            assertTrue(region, svg.contains(">" + region + "</text"));
        }

        // JSON: one object per bar with its data, and the bars' heights are proportional to their values
        JsonOutput json = json(vis);
        double[] value = new double[4];
        String objects = json.getJsonArray();
        // Each object holds its category, its value and a one-digit sourceId from 0 to 3, which
        // indexes value.
        Matcher object = Pattern.compile("\"coordinates\":\\[\"\\w+\",([\\d.]+)\\],\"sourceId\":(\\d)")
                .matcher(objects);
        int bars = 0;
        while (object.find()) {
            value[Integer.parseInt(object.group(2))] = Double.parseDouble(object.group(1));
            bars++;
        }
        assertEquals(objects, 4, bars);
        double[] height = new double[4];
        Matcher shape = Pattern.compile("\"coords\":\\[(\\d+),(\\d+),(\\d+),\\d+,\\d+,(\\d+),\\d+,\\d+\\],\"sourceId\":\"(\\d)\"")
                .matcher(json.getShapeArray());
        while (shape.find()) {
            // The first point's y is the bar's bottom and the third point's y its top, and the
            // first two x values span its width; bottom 250 and top 150, for example, give height
            // 100.
            int bottom = Integer.parseInt(shape.group(2));
            height[Integer.parseInt(shape.group(5))] = bottom - Integer.parseInt(shape.group(4));
            // the PNG is dark inside the bar and light beside it
            int middle = (Integer.parseInt(shape.group(1)) + Integer.parseInt(shape.group(3))) / 2;
            // Two pixels above the bottom, in the middle of the bar, must be dark.
            assertTrue((image.getRGB(middle, bottom - 2) & 0xff) < 128);
            // Row 1 of the same column must be light, unless the bar reaches above y 3, that is,
            // unless height > bottom - 3.
            assertTrue((image.getRGB(middle, 1) & 0xff) > 128 || height[Integer.parseInt(shape.group(5))] > bottom - 3);
        }
        int tallest = 0;
        for (int i = 1; i < 4; i++) {
            // The index of the largest value; its height per unit of value is the scale that every
            // other bar must follow within 2 pixels, so West's 8 against South's 25 must be 8/25
            // of South's height.
            tallest = value[i] > value[tallest] ? i : tallest;
        }
        for (int i = 0; i < 4; i++) {
            assertEquals(json.getShapeArray(), height[tallest] / value[tallest] * value[i], height[i], 2);
        }
    }

    @Test
    public void aFrameStyleNestedInAnotherTakesWhatItLeavesOutFromTheOuterAndKeepsItsOwn() throws Exception {
        // the graph's style sets its left margin; the style it is nested in sets all four margins
        String xml = String.format(SPEC, data().getAbsolutePath()).replace("<graph id='graph'", "<graph id='graph' style='inner'")
                .replace("</visualization>", "<style id='outer' margin='25%' margin-left='25%'><style id='inner' margin-left='0px'/></style></visualization>");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(xml)));
        vis.makeImage();
        // The smallest first x and the smallest sixth number over all bar outlines give the
        // leftmost bar edge and the highest bar top.
        int left = Integer.MAX_VALUE, top = Integer.MAX_VALUE;
        Matcher shape = Pattern.compile("\"coords\":\\[(\\d+),\\d+,\\d+,\\d+,\\d+,(\\d+),").matcher(json(vis).getShapeArray());
        while (shape.find()) {
            left = Math.min(left, Integer.parseInt(shape.group(1)));
            top = Math.min(top, Integer.parseInt(shape.group(2)));
        }
        // the outer top margin (a quarter of 200 pixels) is above the bars, no left margin beside them
        assertTrue(left + "," + top, top > 40 && left < 45);
    }

    @Test
    public void aFormulaOnAVariableWhoseNameBeginsWithLabelIsEvaluated() throws Exception {
        // The source variable is renamed labelled, and a derived variable sales doubles it, so
        // y='sales' now draws the derived value and South's 25 must appear as 50.
        String xml = String.format(SPEC, data().getAbsolutePath()).replace("<sourceVariable id='sales' source='data' sourceName='sales' categorical='false'/>",
                "<sourceVariable id='labelled' source='data' sourceName='sales' categorical='false'/>"
                + "<derivedVariable id='sales' value='labelled * 2' categorical='false'/>");
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(new VisualizationSpecification(new StringReader(xml)));
        vis.makeImage();
        String objects = json(vis).getJsonArray();
        assertTrue(objects, objects.contains("[\"South\",50]"));
    }

    @Test
    public void textTableOfBarsSplitByColorHasAColumnPerColor() throws Exception {
        File data = folder.newFile();
        Files.write(data.toPath(), "region,product,sales\nNorth,Tea,10\nNorth,Coffee,25\nSouth,Tea,17\nSouth,Coffee,8\nEast,Tea,4\nEast,Coffee,6\n"
                .getBytes(StandardCharsets.UTF_8));
        String xml = String.format(SPEC, data.getAbsolutePath())
                .replace("<graph", "<sourceVariable id='product' source='data' sourceName='product' categorical='true'/><graph")
                .replace("y='sales'/>", "y='sales' positionModifier='dodge'><colorAesthetic variable='product'/></interval>");
        VisualizationFactory factory = VisualizationFactory.getInstance();
        String table = factory.makeTextTable(factory.makeVisualization(new VisualizationSpecification(new StringReader(xml))));
        // The product colours become columns, Coffee before Tea here, and North's row holds 25.0
        // and 10.0 separated by tabs.
        assertTrue(table, table.startsWith("region\tCoffee\tTea") && table.contains("North\t25.0\t10.0"));
    }
}
