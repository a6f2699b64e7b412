package com.qualara.vis.processors.picking;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.processors.DrawableText;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A filter that visits every graphic and reports no drawn item; its processor collects what it
 * needs by itself.
 */
class NullFilter implements InformationProcessorFilter {

    /**
     * Shared, since a SubPartInfo cannot change; -1 for both means no part.
     */
    private static final SubPartInfo NO_SUB_PART = new SubPartInfo(-1, -1);

    public SubPartInfo getSubPartInfo(ItemInfo itemInfo, DrawableText drawableText, AffineTransform transform) {
        return NO_SUB_PART;
    }

    public boolean isInterested(Graphic g, List nestedGraphList, Rectangle2D bounds) {
        return true;
    }

    /**
     * Subclasses narrow matches but keep this class's isInterested, so every graphic is still
     * visited.
     */
    public boolean matches(ItemInfo info, Shape shape) {
        return false;
    }
}
