package com.qualara.vis.util;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextHitInfo;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;

/**
 * A text "processor" that draws nothing but finds which character of the text lies under a point:
 * the text is drawn into it as into any processor, and each character's box is tested.
 */
public class PickPositionedText implements TextDrawingProcessor {

    private final FontRenderContext frc;
    private final AffineTransform transform = new AffineTransform();
    private Point2D point;
    /**
     * -1 until a character is found.
     */
    private int location = -1;

    public PickPositionedText(FontRenderContext frc) {
        this.frc = frc;
    }

    /** Starts a search for the character under the point. */
    public void start(Point2D point) {
        this.point = point;
        this.location = -1;
        // Clears rotations left from an earlier search; rotate() adds onto this transform.
        transform.setToIdentity();
    }

    /** @return the index of the character found under the point; -1 when there is none */
    public int getLocation() {
        return location;
    }

    public void drawString(AttributedCharacterIterator iter, float x, float y) {
        // No search has started, or the run is empty: nothing to test.
        if (point == null || iter.getEndIndex() <= iter.getBeginIndex()) {
            return;
        }
        Point2D local;
        try {
            // The point is brought back into the text's unrotated coordinates, so the character
            // boxes need no rotating.
            local = transform.inverseTransform(point, null);
        } catch (NoninvertibleTransformException e) {
            return;
        }
        TextLayout layout = new TextLayout(iter, frc);
        float ascent = layout.getAscent();
        float height = ascent + layout.getDescent();
        for (int i = 0; i < layout.getCharacterCount(); i++) {
            double left = layout.getCaretInfo(TextHitInfo.leading(i))[0];
            double right = layout.getCaretInfo(TextHitInfo.trailing(i))[0];
            // A box spans the character's two carets across, and ascent plus descent down from y -
            // ascent. min and abs keep the width positive when the trailing caret lies left of the
            // leading one.
            Rectangle2D cell = new Rectangle2D.Double(x + Math.min(left, right), y - ascent,
                    Math.abs(right - left), height);
            if (cell.contains(local)) {
                // Offset by the iterator's begin index, so the location counts within the
                // iterator's text, not within this run alone.
                location = iter.getBeginIndex() + i;
                // The first box hit in this run wins. A later drawString that hits still replaces
                // the location.
                return;
            }
        }
    }

    /**
     * Filling, font, paint and stroke draw no characters, so they have nothing to test.
     */
    public void fill(Shape s) {
    }

    public boolean needsInvisibles() {
        // Asks to be given invisible characters too, so they also get boxes and can be found.
        return true;
    }

    public void rotate(double angle, float x, float y) {
        transform.rotate(angle, x, y);
    }

    public void setFont(Font font) {
    }

    public void setPaint(Paint paint) {
    }

    public void setStroke(BasicStroke stroke) {
    }
}
