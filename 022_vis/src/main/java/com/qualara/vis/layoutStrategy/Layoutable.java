package com.qualara.vis.layoutStrategy;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Something a layout strategy moves about: a label's rectangle, and the shape it labels.
 */
public interface Layoutable {

    /** @return where the item is now */
    Rectangle2D getRect();

    /** Moves the item's top-left corner to (x, y). */
    void setLocation(double x, double y);

    /** @return the shape the item belongs to, or null */
    Shape getAttachedShape();
}
