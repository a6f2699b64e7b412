package com.qualara.vis.processors;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Fills a shape with a line pattern through a processor: the background colour first, then the
 * pattern's lines (1 pixel wide, 6 pixels apart) cut to the shape and filled in the pattern
 * colour. Patterns: 1 horizontal, 2 vertical, 3 rising diagonal, 4 falling diagonal, 5 grid,
 * 6 diagonal cross.
 */
public final class PatternFiller {

    /**
     * Index 0 (no pattern) plus the six patterns.
     */
    private static final int PATTERNS = 7;
    private static final double SPACING = 6;
    private static final BasicStroke LINE = new BasicStroke(1f);

    private PatternFiller() {
    }

    /** @return the number of pattern indices, 0 (no pattern) included */
    public static int patternCount() {
        return PATTERNS;
    }

    public static void fill(GraphicsProcessor processor, Shape shape, int patternIndex, Paint patternColor, Paint background) {
        // Off first, so the background and the lines are filled plainly rather than with the
        // pattern.
        processor.setPattern(0, null);
        // A fully transparent Color background is not filled, but it is still set back as paint
        // below.
        if (background != null && !(background instanceof Color && ((Color) background).getAlpha() == 0)) {
            processor.setPaint(background);
            processor.fill(shape);
        }
        Area lines = lines(shape.getBounds2D(), patternIndex);
        // The lines cover the whole bounds; this cuts them to the shape.
        lines.intersect(new Area(shape));
        processor.setPaint(patternColor != null ? patternColor : Color.black);
        processor.fill(lines);
        if (background != null) {
            processor.setPaint(background);
        }
        // Leaves the processor with the requested pattern on.
        processor.setPattern(patternIndex, patternColor);
    }

    /** The lines of the pattern over the bounds, as one area. */
    static Area lines(Rectangle2D r, int patternIndex) {
        Area area = new Area();
        // Folds the index into 1..6: 7 gives 1, 12 gives 6. 0 and negative indices give 0 or less,
        // so no lines and an empty area.
        int p = (patternIndex - 1) % (PATTERNS - 1) + 1;
        double w = r.getWidth(), h = r.getHeight();
        if (p == 1 || p == 5) {
            // The last edge gets a line when it lands on a step: height 12 gives lines at 0, 6 and
            // 12.
            for (double y = r.getMinY(); y <= r.getMaxY(); y += SPACING) {
                area.add(new Area(LINE.createStrokedShape(new Line2D.Double(r.getMinX(), y, r.getMaxX(), y))));
            }
        }
        if (p == 2 || p == 5) {
            for (double x = r.getMinX(); x <= r.getMaxX(); x += SPACING) {
                area.add(new Area(LINE.createStrokedShape(new Line2D.Double(x, r.getMinY(), x, r.getMaxY()))));
            }
        }
        // Diagonals run at 45 degrees over the full height; starting at -h lets lines that begin
        // left of the box still cross it.
        for (double d = -h; d <= w; d += SPACING) {
            if (p == 3 || p == 6) {
                area.add(new Area(LINE.createStrokedShape(new Line2D.Double(r.getMinX() + d, r.getMaxY(), r.getMinX() + d + h, r.getMinY()))));
            }
            if (p == 4 || p == 6) {
                area.add(new Area(LINE.createStrokedShape(new Line2D.Double(r.getMinX() + d, r.getMinY(), r.getMinX() + d + h, r.getMaxY()))));
            }
        }
        return area;
    }
}
