package com.qualara.vis.processors.picking;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.processors.DrawableText;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Reports the items drawn for one specification, named by its id; every graphic is visited,
 * since the specification's items may lie anywhere.
 */
class SingleItemFilter implements InformationProcessorFilter {

    private static final SubPartInfo NO_SUB_PART = new SubPartInfo(-1, -1);

    private final String id;

    SingleItemFilter(String id) {
        this.id = id;
    }

    public SubPartInfo getSubPartInfo(ItemInfo itemInfo, DrawableText drawableText, AffineTransform transform) {
        return NO_SUB_PART;
    }

    public boolean isInterested(Graphic g, List nestedGraphList, Rectangle2D bounds) {
        return true;
    }

    public boolean matches(ItemInfo info, Shape shape) {
        return info != null && id != null && id.equals(info.getId());
    }
}
