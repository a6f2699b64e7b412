package com.qualara.vis.util;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.text.AttributedCharacterIterator;

/**
 * What positioned text needs to draw itself: text, filled shapes, paint, font, stroke and rotation.
 */
public interface TextDrawingProcessor {

    /**
     * Takes an attributed iterator so fonts and sub- or superscripts set per run reach the
     * drawing.
     */
    void drawString(AttributedCharacterIterator iter, float x, float y);

    void fill(Shape s);

    /** @return whether invisible (fully transparent) parts must be drawn too, as picking needs */
    boolean needsInvisibles();

    void rotate(double angle, float x, float y);

    void setFont(Font font);

    void setPaint(Paint paint);

    /**
     * Only a BasicStroke is accepted, not any Stroke.
     */
    void setStroke(BasicStroke stroke);
}
