package com.qualara.vis.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The box around a text or frame: from the outside in, the margin, the border and the padding, then
 * the content. Also the fill, the border's look and a drop shadow. Margins and padding are given
 * as {left, top, right, bottom}.
 */
public class BoxDecoration {

    /**
     * Fill and border are transparent by default, so a new decoration is not visible and has no
     * border.
     */
    private static final Color TRANSPARENT = new Color(0, 0, 0, 0);

    private float[] margins = new float[4];
    private float[] padding = new float[4];
    private Paint fillPaint = TRANSPARENT;
    private Color borderColor = TRANSPARENT;
    private Color[] borderColors;
    private BorderDrawMethod[] borders;
    private BasicStroke borderStroke = new BasicStroke();
    private Color shadowColor;
    private Point2D shadowOffset = new Point2D.Double(0, 0);

    public BoxDecoration() {
    }

    public float[] getMargins() {
        // Copies in and out, so callers never share the stored array. Arrays need four entries, or
        // the totals below throw ArrayIndexOutOfBoundsException.
        return margins.clone();
    }

    public void setMargin(float[] margins) {
        this.margins = margins.clone();
    }

    public float[] getPadding() {
        return padding.clone();
    }

    public void setPadding(float[] padding) {
        this.padding = padding.clone();
    }

    public Paint getFillPaint() {
        return fillPaint;
    }

    public void setFillPaint(Paint fillPaint) {
        this.fillPaint = fillPaint;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    /** @return the colors of the sides {left, top, right, bottom}; null when all use the border color */
    public Color[] getBorderColors() {
        // Unlike margins and padding, this array is returned as stored, not copied.
        return borderColors;
    }

    /** @return how each side {left, top, right, bottom} is drawn; null for a plain outline */
    public BorderDrawMethod[] getBorders() {
        return borders;
    }

    public BasicStroke getBorderStroke() {
        return borderStroke;
    }

    public Color getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(Color shadowColor) {
        this.shadowColor = shadowColor;
    }

    public Point2D getShadowOffset() {
        // Returns the stored point itself; changing it moves the shadow.
        return shadowOffset;
    }

    public void setShadowOffset(Point2D shadowOffset) {
        this.shadowOffset = shadowOffset;
    }

    /** @return whether a border line is drawn on some side */
    public boolean hasBorder() {
        // Zero width means no border, whatever else is set, as in BorderPainter.drawBorders.
        if (borderStroke.getLineWidth() <= 0) {
            return false;
        }
        // With per-side methods, only they decide; all null or NONE means no border, even with a
        // visible color.
        if (borders != null) {
            for (BorderDrawMethod b : borders) {
                if (b != null && b != BorderDrawMethod.NONE) {
                    return true;
                }
            }
            return false;
        }
        // Per-side colors count as a border even when they are transparent.
        return borderColors != null || borderColor.getAlpha() > 0;
    }

    /** @return whether any part of the box shows: its fill or its border */
    public boolean isVisible() {
        // A paint that is not a Color, such as a gradient, always counts as filled.
        boolean filled = !(fillPaint instanceof Color) || ((Color) fillPaint).getAlpha() > 0;
        return filled || hasBorder();
    }

    /** @return the content box grown by the padding: the box the border is drawn on */
    public Rectangle2D expandToBorder(Rectangle2D content) {
        return grow(content, padding, 1);
    }

    public Rectangle expandToBorder(Rectangle content) {
        // getBounds rounds outward to the smallest enclosing integer rectangle.
        return grow(content, padding, 1).getBounds();
    }

    /** @return the border box grown by the margins */
    public Rectangle2D expandFromBorderToMargin(Rectangle2D border) {
        return grow(border, margins, 1);
    }

    /** @return the content box grown by the padding and the margins */
    public Rectangle2D expandToMargin(Rectangle2D content) {
        return expandFromBorderToMargin(expandToBorder(content));
    }

    /** @return the border box shrunk by the padding: the content box */
    public Rectangle2D shrinkByBorder(Rectangle2D border) {
        return grow(border, padding, -1);
    }

    /** @return the outer box shrunk by the margins and the padding: the content box */
    public Rectangle2D shrinkByMargin(Rectangle2D outer) {
        // Margins come off first, then padding. The border's width is never subtracted.
        return shrinkByBorder(getClipBorder(outer));
    }

    /** @return the outer box shrunk by the margins: the area inside which drawing is clipped */
    public Rectangle2D getClipBorder(Rectangle2D outer) {
        return grow(outer, margins, -1);
    }

    public float getTotalHorizontalSizeToMargin() {
        // Border width is not included. Margins {1, 2, 3, 4} and padding {5, 6, 7, 8} give 1 + 3 +
        // 5 + 7 = 16 here and 2 + 4 + 6 + 8 = 20 vertically.
        return margins[0] + margins[2] + padding[0] + padding[2];
    }

    public float getTotalVerticalSizeToMargin() {
        return margins[1] + margins[3] + padding[1] + padding[3];
    }

    private static Rectangle2D grow(Rectangle2D r, float[] sides, int sign) {
        // A sign of -1 shrinks. Sides larger than the box give a negative width or height.
        double left = sign * sides[0], top = sign * sides[1], right = sign * sides[2], bottom = sign * sides[3];
        // Box (10, 10, 100 × 50) grown by {1, 2, 3, 4} gives (9, 8, 104 × 56).
        return new Rectangle2D.Double(r.getX() - left, r.getY() - top, r.getWidth() + left + right,
                r.getHeight() + top + bottom);
    }

    public String toString() {
        return "margins=" + java.util.Arrays.toString(margins) + ", padding=" + java.util.Arrays.toString(padding)
                + ", fill=" + fillPaint + ", border=" + borderColor;
    }
}
