/*
 * Writes a four-row CSV to a temporary file and builds a visualization from inline XML that
 * crosses region and quarter as facets over a point labelled by sales. It renders the chart
 * headless, then collects the leaf cells of the first element graphic by their two-part key. The
 * checks read each case's value and compare cell widths across the two region columns.
 */
package com.qualara.vis.engine.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.implementation.VisualizationImplementation;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.specification.VisualizationSpecification;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The table layout: a labelled element faceted without coordinates shows each case's value in its cell. */
public class TableLayoutTest {

    /**
     * TemporaryFolder makes a fresh folder before the test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachCellShowsItsCaseAndTheColumnsFitTheirContents() throws Exception {
        // Set before makeImage touches AWT, so rendering needs no display.
        System.setProperty("java.awt.headless", "true");
        File data = folder.newFile("sales.csv");
        Files.write(data.toPath(), ("region,quarter,sales\nNorth,Q1,10\nNorth,Q2,12\nSouth,Q1,1234567\nSouth,Q2,21\n")
                .getBytes(StandardCharsets.UTF_8));
        // The source points at the absolute path of the temporary CSV. The XML uses single quotes
        // so it can sit inside a Java string.
        String xml = "<visualization id='t'><delimitedFileSource id='data' fileName='" + data.getAbsolutePath()
                + "' delimiter=',' header='true'/>"
                + "<sourceVariable id='region' source='data' sourceName='region' categorical='true'/>"
                + "<sourceVariable id='quarter' source='data' sourceName='quarter' categorical='true'/>"
                + "<sourceVariable id='sales' source='data' sourceName='sales'/>"
                + "<graph id='g'><coordinates/><faceting><cross><variableReference reference='region'/>"
                + "<variableReference reference='quarter'/></cross></faceting>"
                + "<point id='p'><labeling variable='sales'/></point></graph></visualization>";
        VisualizationImplementation vis = (VisualizationImplementation) VisualizationFactory.getInstance()
                .makeVisualization(new VisualizationSpecification(new StringReader(xml)));
        // Rendering runs the layout, which gives the cells the contents and bounds read below.
        vis.makeImage();
        ElementGraphic table = vis.getTopGraphic().findDesendentsOfType(ElementGraphic.class).get(0);

        Map<String, LeafCell> cells = new HashMap<String, LeafCell>();
        for (Iterator<LeafCell> it = table.getRootCell().getLeafIterator(); it.hasNext();) {
            LeafCell cell = it.next();
            // The key joins the two key parts, for example "North" and "Q2" give "NorthQ2". Two
            // regions times two quarters give four distinct keys.
            cells.put(cell.getCellKey().get(0) + cell.getCellKey().get(1), cell);
        }
        assertEquals(4, cells.size());
        // The North, Q2 row has sales 12.
        assertEquals(12.0, ((Number) cells.get("NorthQ2").getSimpleContent().getValue()).doubleValue(), 0);
        // The cell for 1234567 is only checked loosely, for containing the digit 1.
        assertTrue(cells.get("SouthQ1").getSimpleContent().getContent().toString().contains("1"));
        // the column of the long value is wider than the other; the cells of one column are as wide
        double north = cells.get("NorthQ1").getInnerBounds().getWidth();
        // South holds the seven-digit value, so its cells are wider than North's by more than 10.
        double south = cells.get("SouthQ1").getInnerBounds().getWidth();
        assertTrue(north + " < " + south, south > north + 10);
        // SouthQ2 holds only 21, yet it is as wide as SouthQ1, so the column shares one width.
        assertEquals(south, cells.get("SouthQ2").getInnerBounds().getWidth(), 0.01);
    }
}
