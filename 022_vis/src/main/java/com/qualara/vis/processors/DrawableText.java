package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.specification.Length;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.BoundaryOption;
import com.qualara.vis.util.BoxDecoration;
import com.qualara.vis.util.PositionedText;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.AttributedCharacterIterator;

/**
 * A placed text ({@link PositionedText}) as processors draw it: its decoration box, an optional
 * text shadow, the shape it is attached to with an optional connecting line, whether a layout may
 * still move it, and the parts it is made of (composite text, such as the labels of an axis).
 */
public class DrawableText {

    private final PositionedText positionedText;
    private boolean fixed;
    private Color shadowColor;
    private Point2D shadowOffset;
    private Shape attachedTo;
    private boolean drawConnectingLine;
    private Length minConnectingLineLength;
    private Point2D attachmentPoint;
    /**
     * Exclusive end index of each part among the text's characters; null means the text is one
     * part.
     */
    private int[] partEnds;

    public DrawableText(PositionedText positionedText) {
        this.positionedText = positionedText;
    }

    public PositionedText getPositionedText() {
        return positionedText;
    }

    public AttributedCharacterIterator getText() {
        return positionedText.getText();
    }

    public BoxDecoration getDecoration() {
        return positionedText.getContext().getDecoration();
    }

    public Shape getBoundary(BoundaryOption option) {
        return positionedText.getBoundary(option);
    }

    public boolean isBreakingWithinWords() {
        return positionedText.isBreakingWithinWords();
    }

    /** @return the share of the characters that could not be shown (0 when all are) */
    public double getClippedFraction() {
        AttributedCharacterIterator text = getText();
        int length = text.getEndIndex() - text.getBeginIndex();
        // Example: 10 characters with 7 visible gives 0.3. An empty text counts as unclipped.
        return length == 0 ? 0 : 1 - (double) positionedText.getVisibleCharacterCount() / length;
    }

    /** @return the top left corner of the logical boundary */
    public Point2D getLocation() {
        Rectangle2D r = getBoundary(BoundaryOption.LOGICAL).getBounds2D();
        return new Point2D.Double(r.getX(), r.getY());
    }

    /** Moves the text so that the top left corner of its logical boundary is at (x, y). */
    public void setLocation(float x, float y) {
        Rectangle2D r = getBoundary(BoundaryOption.LOGICAL).getBounds2D();
        // The text moves by its centre, so the centre is shifted by the same amount the corner has
        // to move.
        positionedText.centerAt(new Point2D.Double(r.getCenterX() + x - r.getX(), r.getCenterY() + y - r.getY()));
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setShadowInformation(Color color, Point2D offset) {
        this.shadowColor = color;
        this.shadowOffset = offset;
    }

    /**
     * Attaches the text to a shape; with drawConnectingLine a line joins the attachment point (the
     * shape's centre when null) to the text when it is at least the given length.
     */
    public void attachToShape(Shape shape, boolean drawConnectingLine, Length minConnectingLineLength, Point2D attachmentPoint) {
        this.attachedTo = shape;
        this.drawConnectingLine = drawConnectingLine;
        this.minConnectingLineLength = minConnectingLineLength;
        this.attachmentPoint = attachmentPoint;
    }

    /** @return the shape the text is attached to, else the shape it was placed within or around */
    public Shape getShapeAttachedTo() {
        // Falls back to the shape of the positioned text when nothing is attached.
        return attachedTo != null ? attachedTo : positionedText.getShape();
    }

    /** @return the line from the attachment point to the nearest point of the text, or null */
    public Shape getConnectingLine() {
        if (!drawConnectingLine || attachedTo == null) {
            return null;
        }
        Rectangle2D shapeBounds = attachedTo.getBounds2D();
        Point2D from = attachmentPoint != null ? attachmentPoint : new Point2D.Double(shapeBounds.getCenterX(), shapeBounds.getCenterY());
        Rectangle2D text = getBoundary(BoundaryOption.LOGICAL).getBounds2D();
        // Clamping the attachment point into the text box gives the box's nearest point; a point
        // inside the box gives distance 0 and so no line.
        Point2D to = new Point2D.Double(Math.max(text.getMinX(), Math.min(text.getMaxX(), from.getX())),
                Math.max(text.getMinY(), Math.min(text.getMaxY(), from.getY())));
        // The minimum length is resolved against the width of the attached shape.
        double min = minConnectingLineLength == null ? 0 : minConnectingLineLength.getValueInPixels((float) shapeBounds.getWidth());
        return from.distance(to) <= 0 || from.distance(to) < min ? null : new Line2D.Double(from, to);
    }

    /** Sets the parts the text is made of, in order; their lengths divide the characters. Null: one part. */
    public void setCompositeText(AString[] parts) {
        if (parts == null) {
            partEnds = null;
            return;
        }
        partEnds = new int[parts.length];
        // Running sum of part lengths. Example: parts of length 3 and 4 give ends {3, 7}, so part
        // 1 covers characters 3 to 7.
        int end = 0;
        for (int i = 0; i < parts.length; i++) {
            end += parts[i].length();
            partEnds[i] = end;
        }
    }

    /** @return the boundary of the characters of the part, or null when there is no such part */
    public Shape getCompositeVisibleBoundary(int index) {
        if (partEnds == null || index < 0 || index >= partEnds.length) {
            return null;
        }
        // Part 0 starts at character 0; each later part starts where the previous one ended.
        int begin = index == 0 ? 0 : partEnds[index - 1];
        return positionedText.makeUntransformedBoundary(begin, partEnds[index], false);
    }

    /** Draws the connecting line, then the decorated text in the processor's colour. */
    public void draw(GraphicsProcessor processor, ItemInfo info) {
        Color color = processor.getColor();
        // The line is drawn first so the text lies over it.
        Shape line = getConnectingLine();
        if (line != null) {
            processor.draw(line);
        }
        float dx = shadowOffset == null ? 0 : (float) shadowOffset.getX();
        float dy = shadowOffset == null ? 0 : (float) shadowOffset.getY();
        positionedText.draw(processor, color, shadowColor, dx, dy); // a null (unstyled) shadow draws no shadow text
    }

    /** Draws the shadow of the decoration box, or of the text when there is no box. */
    public void drawShadow(GraphicsProcessor processor) {
        // A visible decoration without a shadow colour still gets the call, with a fully
        // transparent paint.
        Paint color = shadowColor != null ? shadowColor : new Color(0, 0, 0, 0);
        float dx = shadowOffset == null ? 0 : (float) shadowOffset.getX();
        float dy = shadowOffset == null ? 0 : (float) shadowOffset.getY();
        // Nothing is drawn when there is neither a shadow colour nor a visible box.
        if (shadowColor != null || getDecoration().isVisible()) {
            positionedText.drawShadow(processor, color, dx, dy);
        }
    }

    /**
     * Records the shape of the text and its decoration box in the item for processors that report
     * rather than draw: fill colour, border colours and methods, padding.
     */
    public void drawDecoration(GraphicsProcessor processor, ItemInfo info, Shape shape) {
        // The shape is recorded even when the decoration is invisible; the rest only for a visible
        // one.
        info.put(ItemInfo.SHAPE_KEY, new Shape[] {shape});
        BoxDecoration decoration = getDecoration();
        if (!decoration.isVisible()) {
            return;
        }
        // Only a plain Color fill is recorded; other paints, such as gradients, are left out.
        if (decoration.getFillPaint() instanceof Color) {
            info.put(ItemInfo.BACKGROUND_COLOR_KEY, decoration.getFillPaint());
        }
        if (decoration.hasBorder()) {
            info.put(ItemInfo.BORDER_COLOR_KEY, decoration.getBorderColors());
            info.put(ItemInfo.BORDER_DRAW_KEY, decoration.getBorders());
        }
        info.put(ItemInfo.PADDING_KEY, decoration.getPadding());
    }
}
