package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.processors.picking.InformationProcessorFilter;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Picks the items drawn under a shape (a click or a dragged area): graphics whose bounds meet
 * the shape are visited, and items whose drawn shape meets it are reported. For text, the
 * composite part under the shape's centre (the focus point) is the hit sub-part.
 */
public class PickFilter implements InformationProcessorFilter {

    private final Shape pick;
    private final Rectangle2D pickBounds;

    public PickFilter(Shape pick) {
        this.pick = pick;
        // Bounds are taken once; later changes to the pick shape are not seen.
        this.pickBounds = pick.getBounds2D();
    }

    /** @return the centre of the picking shape */
    public Point2D getFocusPoint() {
        return new Point2D.Double(pickBounds.getCenterX(), pickBounds.getCenterY());
    }

    public SubPartInfo getSubPartInfo(ItemInfo itemInfo, DrawableText drawableText, AffineTransform transform) {
        Point2D focus = getFocusPoint();
        // Parts are tried from 0 until the first null; no part under the focus gives -1. The
        // second value is always -1.
        for (int i = 0;; i++) {
            Shape part = drawableText.getCompositeVisibleBoundary(i);
            if (part == null) {
                return new SubPartInfo(-1, -1);
            }
            // The part is transformed first, as the focus point is in drawing coordinates.
            if (transform.createTransformedShape(part).contains(focus)) {
                return new SubPartInfo(i, -1);
            }
        }
    }

    public boolean isInterested(Graphic g, List nestedGraphList, Rectangle2D bounds) {
        Rectangle2D gb = g.getBounds();
        // Graphics without bounds or with empty bounds are always visited.
        return gb == null || gb.isEmpty() || gb.intersects(pickBounds);
    }

    public boolean matches(ItemInfo info, Shape shape) {
        // Hit if the shape meets the pick's bounding rectangle (not the pick shape), or the pick
        // shape holds the centre of the shape's bounds.
        return info != null && shape != null && (shape.intersects(pickBounds) || pick.contains(shape.getBounds2D().getCenterX(), shape.getBounds2D().getCenterY()));
    }
}
