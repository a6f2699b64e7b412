package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.layoutStrategy.Layoutable;
import com.qualara.vis.util.BoundaryOption;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A text waiting in a {@link CollisionHandler} to be laid out and drawn: the text, a copy of its
 * item (a primitive reuses one item for all its texts), the colour to draw it in, the shape it
 * labels and whether it is clipped to the layout bounds.
 * Its rectangle is the text's logical boundary; moving the record moves the text.
 */
class LayoutRecord implements Layoutable {

    private final ItemInfo info;
    private final DrawableText layout;
    private final Color color;
    private final Shape attachedShape;
    private final boolean clippedToBounds;
    /**
     * Starts false and changes only through setFixed.
     */
    private boolean fixed;

    LayoutRecord(ItemInfo info, DrawableText layout, Color color, Shape attachedShape, boolean clippedToBounds) {
        // Copied so that later changes to the shared item do not reach this text; a null item
        // stays null.
        this.info = info == null ? null : ItemInfo.makeItemInfo(info.getIdentifier(), info.getAll());
        this.layout = layout;
        this.color = color;
        this.attachedShape = attachedShape;
        this.clippedToBounds = clippedToBounds;
    }

    ItemInfo getInfo() {
        return info;
    }

    DrawableText getLayout() {
        return layout;
    }

    Color getColor() {
        return color;
    }

    boolean isClippedToBounds() {
        return clippedToBounds;
    }

    boolean isFixed() {
        return fixed;
    }

    void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public Rectangle2D getRect() {
        // Recomputed on each call, so it follows every setLocation.
        return layout.getBoundary(BoundaryOption.LOGICAL).getBounds2D();
    }

    /** Moves the text so that the top left of its rectangle is at (x, y). */
    public void setLocation(double x, double y) {
        // Coordinates are narrowed to float.
        layout.setLocation((float) x, (float) y);
    }

    public Shape getAttachedShape() {
        return attachedShape;
    }
}
