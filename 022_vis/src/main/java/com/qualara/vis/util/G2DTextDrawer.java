/*
 * Forwards each drawing call unchanged to one Graphics2D, so paint, font, stroke and rotation set
 * through it stay on that Graphics2D and apply to every later call until changed.
 */
package com.qualara.vis.util;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.text.AttributedCharacterIterator;

/**
 * Draws positioned text straight onto a Graphics2D.
 */
public class G2DTextDrawer implements TextDrawingProcessor {

    private final Graphics2D g;

    public G2DTextDrawer(Graphics2D g) {
        this.g = g;
    }

    public void drawString(AttributedCharacterIterator iter, float x, float y) {
        g.drawString(iter, x, y);
    }

    public void fill(Shape s) {
        g.fill(s);
    }

    /**
     * False lets BorderPainter skip an outline whose color is fully transparent, since nothing
     * would show on the image.
     */
    public boolean needsInvisibles() {
        return false;
    }

    public void rotate(double angle, float x, float y) {
        g.rotate(angle, x, y);
    }

    public void setFont(Font font) {
        g.setFont(font);
    }

    public void setPaint(Paint paint) {
        g.setPaint(paint);
    }

    public void setStroke(BasicStroke stroke) {
        g.setStroke(stroke);
    }
}
