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
        // No stroke, or a width of zero or less, draws nothing at all.
        if (stroke == null || stroke.getLineWidth() <= 0) {
            return;
        }
        if (borders == null) {
            // A fully transparent color is drawn only for processors that need invisibles.
            if (color != null && (color.getAlpha() > 0 || processor.needsInvisibles())) {
                processor.setPaint(color);
                processor.fill(stroke.createStrokedShape(shape));
            }
            return;
        }
        // Sides follow the bounding box, so a shape that is not a rectangle still gets a
        // rectangular border.
        Rectangle2D r = shape.getBounds2D();
        // Order left, top, right, bottom, matching the indices of borders and colors.
        Line2D[] sides = {
            new Line2D.Double(r.getMinX(), r.getMinY(), r.getMinX(), r.getMaxY()),
            new Line2D.Double(r.getMinX(), r.getMinY(), r.getMaxX(), r.getMinY()),
            new Line2D.Double(r.getMaxX(), r.getMinY(), r.getMaxX(), r.getMaxY()),
            new Line2D.Double(r.getMinX(), r.getMaxY(), r.getMaxX(), r.getMaxY())};
        // A shorter borders array draws only the first sides: length 2 draws left and top.
        for (int i = 0; i < sides.length && i < borders.length; i++) {
            BorderDrawMethod method = borders[i];
            // A missing side color falls back to the color; when both are null the side is
            // skipped.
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
                // Caps the width at 1 but never widens it: 0.5 stays 0.5.
                processor.fill(new BasicStroke(Math.min(width, 1f)).createStrokedShape(sides[i]));
                break;
            case DASHED:
                // Dash and gap are each three times the width: width 2 gives 6 on, 6 off. Butt
                // caps keep each dash exactly that long.
                processor.fill(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f,
                        new float[] {3 * width, 3 * width}, 0f).createStrokedShape(sides[i]));
                break;
            case DOUBLE:
                // A line three widths wide, whose middle third is then covered by the fill,
                // leaving two lines one width each. With no fill it stays one solid line three
                // widths wide.
                processor.fill(new BasicStroke(width * 3).createStrokedShape(sides[i]));
                if (fill != null) {
                    processor.setPaint(fill);
                    processor.fill(new BasicStroke(width).createStrokedShape(sides[i]));
                }
                break;
            default:
                // Uses the given stroke as it is, including any dash it has.
                processor.fill(stroke.createStrokedShape(sides[i]));
            }
        }
    }

    /**
     * Draws an etched outline: the shape's outline in a darker shade and, one pixel down and to the
     * right, in a lighter one (swapped for a raised etch).
     */
    public static void drawEtch(TextDrawingProcessor processor, boolean lowered, Shape shape, Color color) {
        BasicStroke stroke = new BasicStroke(1f);
        Shape outline = stroke.createStrokedShape(shape);
        // The shifted copy is painted second, so it lies on top where the two overlap.
        Shape shifted = java.awt.geom.AffineTransform.getTranslateInstance(1, 1).createTransformedShape(outline);
        // The color must not be null.
        Color dark = color.darker();
        Color light = color.brighter();
        processor.setPaint(lowered ? dark : light);
        processor.fill(outline);
        processor.setPaint(lowered ? light : dark);
        processor.fill(shifted);
    }

    /**
     * Paints a bevel of the given width inside the bounds of the shape: the top and left edges in a
     * lighter shade of the color, the bottom and right edges in a darker one.
     */
    public static void paintBevelBorder(TextDrawingProcessor processor, Shape shape, float size, Color color) {
        Rectangle2D r = shape.getBounds2D();
        // At most half the smaller side, so opposite edges never cross: a 10 × 4 box with size 5
        // gives a bevel of 2.
        float b = (float) Math.min(size, Math.min(r.getWidth(), r.getHeight()) / 2);
        if (b <= 0) {
            return;
        }
        float x0 = (float) r.getMinX(), y0 = (float) r.getMinY(), x1 = (float) r.getMaxX(), y1 = (float) r.getMaxY();
        java.awt.geom.GeneralPath light = new java.awt.geom.GeneralPath();
        // Both polygons are cut along the diagonals at the top-right and bottom-left corners, so
        // they meet there without overlap.
        light.moveTo(x0, y1);
        light.lineTo(x0, y0);
        light.lineTo(x1, y0);
        light.lineTo(x1 - b, y0 + b);
        light.lineTo(x0 + b, y0 + b);
        light.lineTo(x0 + b, y1 - b);
        light.closePath();
        java.awt.geom.GeneralPath dark = new java.awt.geom.GeneralPath();
        dark.moveTo(x1, y0);
        dark.lineTo(x1, y1);
        dark.lineTo(x0, y1);
        dark.lineTo(x0 + b, y1 - b);
        dark.lineTo(x1 - b, y1 - b);
        dark.lineTo(x1 - b, y0 + b);
        dark.closePath();
        processor.setPaint(color.brighter());
        processor.fill(light);
        processor.setPaint(color.darker());
        processor.fill(dark);
    }
}
