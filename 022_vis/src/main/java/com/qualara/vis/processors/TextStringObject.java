/*
 * A 3-D drawing item that keeps a plain string with its base line point, and uses the string's
 * bounds at that point as its flat shape so the string sorts and clips like any other flat item.
 */
package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.text.AttributedString;

/**
 * A plain string of a 3-D drawing, drawn at its base line point with the font and paint of its
 * graphics state.
 */
class TextStringObject extends ShapeDrawnObject {

    /**
     * Identity transform, anti-aliased, without fractional metrics; used only to measure strings.
     */
    private static final FontRenderContext FRC = new FontRenderContext(null, true, false);

    private final String text;
    private final float x;
    private final float y;

    TextStringObject(String text, float x, float y, float z, ItemInfo info, int index, GraphicsState state, boolean isInBack) {
        super(bounds(text, x, y, state.font), info, z, index, state, isInBack);
        this.text = text;
        this.x = x;
        this.y = y;
    }

    /**
     * Font bounds are relative to the base line origin, so their y is negative above it; with y 50
     * and a bounds y of -10 the box starts at 40. Without a font, 12-point sans serif is assumed.
     */
    private static Rectangle2D bounds(String text, float x, float y, Font font) {
        Font f = font != null ? font : new Font(Font.SANS_SERIF, Font.PLAIN, 12);
        Rectangle2D r = f.getStringBounds(text, FRC);
        return new Rectangle2D.Double(x + r.getX(), y + r.getY(), r.getWidth(), r.getHeight());
    }

    public void draw(GraphicsProcessor processor) {
        prepare(processor);
        AttributedString string = new AttributedString(text);
        if (state.font != null) {
            processor.setFont(state.font);
            // The attribute makes the iterator carry the same font the processor was given.
            string.addAttribute(TextAttribute.FONT, state.font);
        }
        processor.drawString(string.getIterator(), x, y);
        removeRotation(processor);
    }
}
