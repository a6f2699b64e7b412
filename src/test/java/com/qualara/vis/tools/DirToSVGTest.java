/*
 * Runs DirToSVG.main end to end in a temporary folder and checks the SVG and index page it writes.
 * The input is one bar chart specification in a nested input folder, reading a small CSV file. The
 * input root passed is the parent of the nested folder, so the specification is found only by
 * descending into subfolders. The SVG is named after the specification file and sits directly in
 * the output folder.
 */
package com.qualara.vis.tools;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The DirToSVG command: every specification of a folder tree written as SVG, with an index page. */
public class DirToSVGTest {

    /**
     * TemporaryFolder creates a fresh root before each test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void eachSpecificationOfTheTreeBecomesAnSvgListedInTheIndex() throws Exception {
        File in = folder.newFolder("in", "nested");
        File out = folder.newFolder("out");
        File data = folder.newFile("sales.csv");
        // Two categories, North and South; each must appear as a text element in the SVG.
        Files.write(data.toPath(), "region,sales\nNorth,10\nSouth,30\n".getBytes(StandardCharsets.UTF_8));
        // The CSV is referenced by absolute path, so reading it does not depend on the working
        // directory.
        String spec = "<visualization id='v'><delimitedFileSource id='d' fileName='" + data.getAbsolutePath()
                + "' delimiter=',' header='true'/><sourceVariable id='region' source='d' sourceName='region'"
                + " categorical='true'/><sourceVariable id='sales' source='d' sourceName='sales'/><graph id='g'>"
                + "<coordinates><dimension><axis><majorTicks/></axis></dimension><dimension/></coordinates>"
                + "<interval id='bars' x='region' y='sales'/></graph></visualization>";
        Files.write(new File(in, "bars.xml").toPath(), spec.getBytes(StandardCharsets.UTF_8));

        DirToSVG.main(new String[] {folder.getRoot().getAbsolutePath() + "/in", out.getAbsolutePath()});

        String svg = new String(Files.readAllBytes(new File(out, "bars.svg").toPath()), StandardCharsets.UTF_8);
        assertTrue(svg, svg.contains("<svg") && svg.contains(">North</text") && svg.contains(">South</text"));
        String index = new String(Files.readAllBytes(new File(out, "indexSVG.html").toPath()), StandardCharsets.UTF_8);
        // The index page refers by file name to both an SVG and a PNG for the chart.
        assertTrue(index, index.contains("data='bars.svg'") && index.contains("data='bars.png'"));
    }
}
