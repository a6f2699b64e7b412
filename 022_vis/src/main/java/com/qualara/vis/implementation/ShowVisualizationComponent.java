/*
 * Opens a window with a visualization component showing a chart read from the given VizML file or
 * from a built-in sample. The component is built on the Swing event thread. With --png, the main
 * thread waits on a latch until the component reports a finished build, paints the window's
 * content pane into an image, writes it, and exits. Without --png, main returns and the window
 * stays open until it is closed.
 */
package com.qualara.vis.implementation;

import com.qualara.vis.Visualization;
import com.qualara.vis.VisualizationFactory;
import com.qualara.vis.component.BuildReporter;
import com.qualara.vis.component.VisualizationComponent;
import com.qualara.vis.specification.VisualizationSpecification;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A short example of the Swing component: shows a chart (a VizML file, or a built-in bar chart of
 * sales by region) in a window. With --png the window's content is written to a PNG once the
 * chart is built, and the program ends.
 * <p>
 * Usage: ShowVisualizationComponent [chart.xml] [--png out.png]
 */
public final class ShowVisualizationComponent {

    /**
     * Template for the built-in chart. Its one %s is filled by sampleChart with the path of the
     * temporary CSV file.
     */
    private static final String SAMPLE_CHART = "<visualization xmlns=\"http://xml.qualara.com/visualization\" version=\"2.9\" id=\"v\">"
            + "<delimitedFileSource id=\"src\" fileName=\"%s\" delimiter=\",\" header=\"true\"/>"
            + "<sourceVariable id=\"region\" source=\"src\" sourceName=\"REGION\" categorical=\"true\"/>"
            + "<sourceVariable id=\"sales\" source=\"src\" sourceName=\"SALES\"/>"
            + "<graph id=\"g\"><coordinates id=\"c\"><dimension id=\"d1\"/><dimension id=\"d2\"/></coordinates>"
            + "<interval id=\"bars\" x=\"region\" y=\"sales\"><summaryStatistic id=\"s\" method=\"sum\"/></interval>"
            + "</graph></visualization>";

    private ShowVisualizationComponent() {
    }

    public static void main(String[] args) throws Exception {
        String chart = null;
        String png = null;
        // A "--png" with no argument after it is taken as the chart file. Any other argument
        // becomes the chart, so if several are given the last one wins.
        for (int i = 0; i < args.length; i++) {
            if ("--png".equals(args[i]) && i + 1 < args.length) {
                png = args[++i];
            } else {
                chart = args[i];
            }
        }
        Reader reader = chart != null ? new FileReader(chart) : new StringReader(sampleChart());
        VisualizationSpecification spec;
        // The reader is closed even when parsing the specification throws.
        try {
            spec = new VisualizationSpecification(reader);
        } finally {
            reader.close();
        }
        final Visualization vis = VisualizationFactory.getInstance().makeVisualization(spec);
        // Counted down by finishedBuild, so the wait below ends after the first completed build.
        final CountDownLatch built = new CountDownLatch(1);
        final AtomicReference<JFrame> frame = new AtomicReference<JFrame>();
        // Swing components are created and shown on the event thread. invokeAndWait makes sure the
        // frame reference is set before main reads it.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    VisualizationComponent component = vis.makeComponent();
                    component.addBuildListener(new BuildReporter() {
                        public void startingBuild() {
                        }

                        public void finishedBuild() {
                            built.countDown();
                        }
                    });
                    JFrame f = new JFrame("Visualization");
                    f.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    f.getContentPane().add(component.getJComponent(), BorderLayout.CENTER);
                    f.setSize(520, 420);
                    f.setVisible(true);
                    frame.set(f);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        if (png == null) {
            return; // the window stays until it is closed
        }
        // Gives up after 60 seconds and exits with status 1 instead of painting an unfinished
        // chart.
        if (!built.await(60, TimeUnit.SECONDS)) {
            System.err.println("The chart was not built within a minute");
            System.exit(1);
        }
        final File out = new File(png);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JFrame f = frame.get();
                java.awt.Container content = f.getContentPane();
                // The image takes the content pane's current size, 520x420 minus the frame's
                // borders and title bar.
                BufferedImage image = new BufferedImage(content.getWidth(), content.getHeight(), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                content.paint(g);
                g.dispose();
                try {
                    ImageIO.write(image, "png", out);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                System.out.println("png " + image.getWidth() + "x" + image.getHeight() + " " + out);
                f.dispose();
            }
        });
        vis.dispose();
        // Ends the JVM explicitly with status 0 once the PNG has been written and the
        // visualization disposed.
        System.exit(0);
    }

    /** @return the built-in chart, reading a small table of sales by region written to a temporary file */
    private static String sampleChart() throws java.io.IOException {
        // The temporary CSV is deleted when the JVM exits, so it must outlive the visualization
        // that reads it.
        File csv = File.createTempFile("sales", ".csv");
        csv.deleteOnExit();
        Writer w = new FileWriter(csv);
        try {
            w.write("REGION,SALES\nNorth,10\nSouth,30\nEast,20\nNorth,20\nWest,15\n");
        } finally {
            w.close();
        }
        // Backslashes in the path are replaced with forward slashes, so a Windows path goes into
        // the fileName attribute in the same form as any other.
        return String.format(SAMPLE_CHART, csv.getAbsolutePath().replace("\\", "/"));
    }
}
