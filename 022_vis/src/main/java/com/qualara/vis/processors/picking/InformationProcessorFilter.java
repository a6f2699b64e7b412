package com.qualara.vis.processors.picking;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.processors.DrawableText;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Decides for an {@link InformationProcessor} which graphics to visit and which drawn items to
 * report.
 */
public interface InformationProcessorFilter {

    /**
     * The part of a text that was hit: the index of the composite part and the character position
     * within it; -1 for either means none.
     */
    class SubPartInfo {
        /**
         * Both fields are final, so one instance can be shared, as NullFilter shares NO_SUB_PART.
         */
        public final int index;
        public final int locationWithinPart;

        public SubPartInfo(int index, int locationWithinPart) {
            this.index = index;
            this.locationWithinPart = locationWithinPart;
        }
    }

    /**
     * Asked for the text drawn for an item. NullFilter always answers with no part (-1, -1).
     */
    SubPartInfo getSubPartInfo(ItemInfo itemInfo, DrawableText drawableText, AffineTransform transform);

    /** @return whether the graphic (with the graphs it is nested in) may hold wanted items */
    boolean isInterested(Graphic g, List nestedGraphList, Rectangle2D bounds);

    /** @return whether the item drawn as the shape is wanted */
    boolean matches(ItemInfo info, Shape shape);
}
