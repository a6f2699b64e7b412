package com.qualara.vis.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * Draws the border of a box, either as one outline or side by side, each side {left, top, right,
 * bottom} in its own way and color. Lines are filled as stroked shapes.
 */
public final class BorderPainter {

    private BorderPainter() {
    }

    /**
     * @param borders how each side is drawn; null draws the whole outline of the shape
     * @param colors the color of each side; null uses the color for all
     * @param fill the box's fill, which shows between the two lines of a double border
     */
    public static void drawBorders(TextDrawingProcessor processor, Shape shape, BasicStroke stroke, Color color,
            BorderDrawMethod[] borders, Color[] colors, Paint fill) {
        if (stroke == null || stroke.getLineWidth() <= 0) {
            return;
        }
        if (borders == null) {
            if (color != null && (color.getAlpha() > 0 || processor.needsInvisibles())) {
                processor.setPaint(color);
                processor.fill(stroke.createStrokedShape(shape));
            }
            return;
        }
        Rectangle2D r = shape.getBounds2D();
        Line2D[] sides = {
            new Line2D.Double(r.getMinX(), r.getMinY(), r.getMinX(), r.getMaxY()),
            new Line2D.Double(r.getMinX(), r.getMinY(), r.getMaxX(), r.getMinY()),
            new Line2D.Double(r.getMaxX(), r.getMinY(), r.getMaxX(), r.getMaxY()),
            new Line2D.Double(r.getMinX(), r.getMaxY(), r.getMaxX(), r.getMaxY())};
        for (int i = 0; i < sides.length && i < borders.length; i++) {
            BorderDrawMethod method = borders[i];
            Color sideColor = colors != null && i < colors.length && colors[i] != null ? colors[i] : color;
            if (method == null || method == BorderDrawMethod.NONE || sideColor == null) {
                continue;
            }
            float width = stroke.getLineWidth();
            processor.setPaint(sideColor);
            switch (method) {
            case THICK:
                processor.fill(new BasicStroke(width * 2).createStrokedShape(sides[i]));
                break;
            case THIN:
                processor.fill(new BasicStroke(Math.min(width, 1f)).createStrokedShape(sides[i]));
                break;
            case DASHED:
                processor.fill(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                        new float[] {3 * width, 3 * width}, 0f).createStrokedShape(sides[i]));
                break;
            case DOUBLE:
                processor.fill(new BasicStroke(width * 3).createStrokedShape(sides[i]));
                if (fill != null) {
                    processor.setPaint(fill);
                    processor.fill(new BasicStroke(width).createStrokedShape(sides[i]));
                }
                break;
            default:
                processor.fill(stroke.createStrokedShape(sides[i]));
            }
        }
    }
}
