package com.qualara.vis.implementation;

import com.qualara.vis.ResultsProcessor;
import com.qualara.vis.Visualization;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.processors.Graphics2DProcessor;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.font.FontRenderContext;

/**
 * Pages a visualization by cutting its picture into a grid of page-sized pieces, left to right and
 * top to bottom (used for everything but tables, which are paged by cell).
 */
class PagesSimpleProcessor implements PageProcessor {

    private final Visualization vis;

    private final int pageWidth;

    private final int pageHeight;

    private final Dimension visSize;

    PagesSimpleProcessor(Visualization vis, int pageWidth, int pageHeight) throws VisualizationException {
        this.vis = vis;
        // At least 1, so sizeInPages never divides by zero.
        this.pageWidth = Math.max(1, pageWidth);
        this.pageHeight = Math.max(1, pageHeight);
        // Measured once, with no transform, antialiasing on and fractional metrics off. Later size
        // changes are not seen.
        FontRenderContext frc = new FontRenderContext(null, true, false);
        this.visSize = new Dimension(vis.getOutputWidth(frc), vis.getOutputHeight(frc));
    }

    public Dimension getSizeInPages() {
        return sizeInPages(visSize, pageWidth, pageHeight);
    }

    /** @return the pages needed to cover the size; at least one each way */
    static Dimension sizeInPages(Dimension size, int pageWidth, int pageHeight) {
        // Rounds up. Example: 1050 wide on 500-wide pages gives 3 pages; a size of 0 still gives
        // 1.
        return new Dimension(Math.max(1, (size.width + pageWidth - 1) / pageWidth),
                Math.max(1, (size.height + pageHeight - 1) / pageHeight));
    }

    /** @return the part of the picture on the page: a full page, or what is left at the edges */
    public Dimension getPageSize(Dimension page) {
        Dimension pages = getSizeInPages();
        if (page.width < 0 || page.height < 0 || page.width >= pages.width || page.height >= pages.height) {
            return null;
        }
        // Edge pages get what is left. Example: the third column of 1050 on 500-wide pages is 1050
        // - 2 * 500 = 50 wide.
        return new Dimension(Math.min(pageWidth, visSize.width - page.width * pageWidth),
                Math.min(pageHeight, visSize.height - page.height * pageHeight));
    }

    /**
     * Draws the whole visualization moved so that the page's piece lies at the origin, clipped to
     * the piece. Processors other than Graphics2D ones get the whole visualization.
     */
    public void runOnPage(ResultsProcessor processor, Dimension page) throws VisualizationException {
        Dimension size = getPageSize(page);
        if (size == null) {
            throw new IllegalStateException("Page does not exist: " + page + " (" + getSizeInPages() + ")");
        }
        // Such processors draw the whole visualization regardless of the page.
        if (!(processor instanceof Graphics2DProcessor)) {
            vis.runProcessor(processor);
            return;
        }
        Graphics2DProcessor rp = (Graphics2DProcessor) processor;
        Graphics2D g = rp.getGraphics();
        int dx = page.width * pageWidth;
        int dy = page.height * pageHeight;
        Shape clip = g.getClip();
        // A copy of the processor's clip, put back after drawing.
        Area before = rp.getCurrentClip() == null ? null : new Area(rp.getCurrentClip());
        g.translate(-dx, -dy);
        // The page's piece, in the chart's coordinates, bounds the graphics and the processor's
        // own clips (the processor replaces the graphics clip as it draws).
        Rectangle piece = new Rectangle(dx, dy, size.width, size.height);
        g.clip(piece);
        rp.translateClip(dx, dy);
        rp.clip(piece);
        try {
            vis.runProcessor(processor);
        } finally {
            g.translate(dx, dy);
            rp.setClip(before);
            g.setClip(clip);
        }
    }
}
