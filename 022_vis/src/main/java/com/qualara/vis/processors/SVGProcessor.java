package com.qualara.vis.processors;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;

/**
 * Writes the visualization as an SVG document (UTF-8) to a stream: the drawing goes through
 * {@link Graphics2DProcessor} onto an SVG-generating Graphics2D, whose document is written out
 * when drawing finishes. The stream is left open for its owner to close.
 */
public class SVGProcessor extends Graphics2DProcessor {

    private static final String SVG_NS = "http://www.w3.org/2000/svg";

    private final OutputStream out;

    public SVGProcessor(OutputStream out) {
        // Static, as it runs before this object's fields are set.
        super(makeGraphics());
        this.out = out;
    }

    private static SVGGraphics2D makeGraphics() {
        try {
            // An empty SVG document (root "svg" in the SVG namespace) for Batik to build into.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().getDOMImplementation().createDocument(SVG_NS, "svg", null);
            return new SVGGraphics2D(document);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void start(Dimension2D size) {
        ((SVGGraphics2D) getGraphics()).setSVGCanvasSize(new Dimension((int) Math.ceil(size.getWidth()), (int) Math.ceil(size.getHeight())));
        super.start(size);
    }

    @Override
    public void finish() {
        super.finish();
        try {
            // Not closed, so the stream stays open; the flush pushes out what the writer buffered.
            Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
            ((SVGGraphics2D) getGraphics()).stream(writer, true);
            writer.flush();
        } catch (IOException e) {
            // finish declares no checked exceptions.
            throw new UncheckedIOException(e);
        }
    }
}
