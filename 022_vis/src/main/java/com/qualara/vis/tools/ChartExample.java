package com.qualara.vis.tools;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.processors.SVGProcessor;
import com.qualara.vis.processors.json.EventLink;
import com.qualara.vis.processors.json.EventTarget;
import com.qualara.vis.processors.json.ImageMapJsonProcessor;
import com.qualara.vis.processors.json.JsonOutput;
import com.qualara.vis.processors.json.JsonParameter;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.interaction.DrillDownType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * Example of the engine's public call, as a program that shows charts does it: a VizML specification (its data
 * named in it) is made into a chart by {@link VisualizationFactory}, which is written as PNG, SVG and JSON (the
 * image map of one element: its items with their data and shapes).
 * Arguments: the specification file, the output path without extension, the id of the element of the image map.
 */
public class ChartExample {

    /**
     * Needs all three arguments; fewer throw ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        VisualizationSpecification spec;
        // FileReader reads the file in the platform's default charset.
        try (Reader reader = new FileReader(args[0])) {
            spec = new VisualizationSpecification(reader);
        }
        Visualization vis = VisualizationFactory.getInstance().makeVisualization(spec);
        ImageIO.write(vis.makeImage(), "png", new File(args[1] + ".png"));
        // The stream is closed only after the processor has run.
        try (OutputStream svg = new FileOutputStream(args[1] + ".svg")) {
            vis.runProcessor(new SVGProcessor(svg));
        }
        JsonOutput json = new JsonOutput();
        // The element id fills both of the first two arguments. The target's only link responds to
        // a click.
        EventTarget target = new EventTarget(args[2], args[2], null,
                Collections.singletonList(new EventLink(DrillDownType.ON_CLICK, "show")));
        // The processor fills json. Both arrays are read only after it has run.
        vis.runProcessor(new ImageMapJsonProcessor(json, new JsonParameter(args[2], Collections.singletonList(target))));
        String objects = json.getJsonArray();
        // The two strings are spliced in unchanged, so each must already be valid JSON. The file
        // is written in UTF-8.
        Files.write(new File(args[1] + ".json").toPath(),
                ("{\"objects\":" + objects + ",\"shapes\":" + json.getShapeArray() + "}").getBytes(StandardCharsets.UTF_8));
        System.out.println("wrote " + args[1] + ".png, .svg, .json");
    }
}
