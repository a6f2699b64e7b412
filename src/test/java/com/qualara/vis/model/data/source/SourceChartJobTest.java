/*
 * Draws one bar-chart specification from two kinds of source and checks the drawn image by its
 * pixels. Each test loads the same four region and sales rows into its own source: a temporary CSV
 * file or a new table in the local database. Then draw places that source element into the
 * specification XML, builds the visualization at 300 by 300 pixels and renders it, and assertBars
 * measures the three bars. Each test removes what it created in a finally block, so the file is
 * deleted or the table dropped even when an assertion fails.
 */
package com.qualara.vis.model.data.source;

import static org.junit.Assert.assertEquals;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

import org.junit.Test;

/**
 * The jobs of the data sources: a VizML bar chart (sum of sales by region) drawn from a delimited
 * file, from a report read from its address and from a table of the local PostgreSQL database. East 20, North 10 + 20, South 30: in
 * region order the bars stand 2/3, 1 and 1 of the plot high.
 */
public class SourceChartJobTest {

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test?user=postgres";

    /**
     * North appears twice, so the sum statistic has to add 10 and 20 into one bar of 30. The
     * values are written as text into the CSV and parsed to doubles for the table.
     */
    private static final String[][] ROWS = { { "North", "10" }, { "South", "30" }, { "East", "20" }, { "North", "20" } };

    @Test
    public void aBarChartIsDrawnFromAReportAddress() throws Exception {
        File csv = File.createTempFile("sales", ".csv");
        try {
            // The header names become the sourceName values REGION and SALES that this test passes
            // to draw.
            StringBuilder text = new StringBuilder("REGION,SALES\n");
            for (String[] row : ROWS) {
                text.append(row[0]).append(',').append(row[1]).append('\n');
            }
            Files.write(csv.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
            // a report's data read from its address
            assertBars(draw("<reportSource id=\"src\" url=\"" + csv.toURI() + "\"/>", "REGION", "SALES"));
        } finally {
            // Deleting in finally keeps a failing assertion from leaving the temporary file
            // behind.
            csv.delete();
        }
    }

    @Test
    public void aBarChartIsDrawnFromADatabaseTable() throws Exception {
        // The nanoTime suffix gives every run its own table name, so a table left behind by an
        // earlier run cannot make CREATE TABLE fail.
        String table = "vis_chart_source_" + System.nanoTime();
        try (Connection connection = DriverManager.getConnection(URL)) {
            try (Statement statement = connection.createStatement()) {
                statement.execute("CREATE TABLE " + table + " (region VARCHAR(10), sales DOUBLE PRECISION)");
            }
            // A table name cannot be a bind parameter, so it is concatenated into the SQL, and
            // only the row values are bound.
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO " + table + " VALUES (?, ?)")) {
                for (String[] row : ROWS) {
                    insert.setString(1, row[0]);
                    insert.setDouble(2, Double.parseDouble(row[1]));
                    insert.executeUpdate();
                }
            }
            try {
                // Lower-case column names match the unquoted identifiers of CREATE TABLE. Any
                // ampersand in the connection URL is escaped because the URL ends up inside an XML
                // attribute.
                assertBars(draw("<databaseSource id=\"src\" url=\"" + URL.replace("&", "&amp;") + "\" table=\"" + table + "\"/>",
                        "region", "sales"));
            } finally {
                // The table is dropped inside the open connection's try block, before the
                // connection closes, whether or not assertBars passed.
                try (Statement statement = connection.createStatement()) {
                    statement.execute("DROP TABLE " + table);
                }
            }
        }
    }

    private static BufferedImage draw(String source, String region, String sales) throws Exception {
        // region is marked categorical, so each distinct value gets one bar. The interval's sum
        // summary statistic folds the rows of each region into a single height.
        String xml = "<visualization xmlns=\"http://xml.qualara.com/visualization\" version=\"2.9\" id=\"v\">" + source
                + "<sourceVariable id=\"region\" source=\"src\" sourceName=\"" + region + "\" categorical=\"true\"/>"
                + "<sourceVariable id=\"sales\" source=\"src\" sourceName=\"" + sales + "\"/>"
                + "<graph id=\"g\"><coordinates id=\"c\"><dimension id=\"d1\"/><dimension id=\"d2\"/></coordinates>"
                + "<interval id=\"bars\" x=\"region\" y=\"sales\"><summaryStatistic id=\"s\" method=\"sum\"/></interval>"
                + "</graph></visualization>";
        Visualization visualization = VisualizationFactory.getInstance()
                .makeVisualization(new VisualizationSpecification(new StringReader(xml)));
        // The size must be set before makeImage. At 300 by 300, assertBars samples the columns x =
        // 50, 150 and 250.
        visualization.setOutputSize(300, 300);
        return visualization.makeImage();
    }

    /** Measures the dark run up from the bottom through the middle of each of the three region bands. */
    private static void assertBars(BufferedImage image) {
        int[] heights = new int[3];
        for (int band = 0; band < 3; band++) {
            // Takes the centre of each third of the width. At width 300, bands 0, 1 and 2 give
            // (300 * 1) / 6 = 50, 150 and 250.
            int x = image.getWidth() * (2 * band + 1) / 6;
            // Masking with 0xff keeps the blue channel of the ARGB pixel. The run climbs from the
            // bottom row while that channel is below 128 and stops at the first light pixel or at
            // the top.
            for (int y = image.getHeight() - 1; y >= 0 && (image.getRGB(x, y) & 0xff) < 128; y--) {
                heights[band]++;
            }
        }
        // The first band holds 20 and the second 30, so their ratio is 20 / 30 ≈ 0.667, with a
        // tolerance of 0.03.
        assertEquals(2 / 3.0, heights[0] / (double) heights[1], 0.03);
        // The second and third bands both sum to 30, so their heights may differ by at most one
        // pixel.
        assertEquals(heights[1], heights[2], 1);
        // The tallest bar must span the image height within 10%, which is 30 pixels at a height of
        // 300.
        assertEquals(image.getHeight(), heights[1], 0.1 * image.getHeight());
    }
}
