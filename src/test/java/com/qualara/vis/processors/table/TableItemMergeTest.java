/*
 * Checks TableItemImpl.merge, which hands a frame's background to the label inside it when the
 * label has none, and hands over the frame's bounds as well when the flag is true.
 */
package com.qualara.vis.processors.table;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

import com.qualara.vis.ItemInfo;

/** How an exported label takes over the frame drawn around it. */
public class TableItemMergeTest {

    /**
     * A null background leaves the key unset, which is how an item without its own background is
     * built here.
     */
    private static TableItemImpl item(Rectangle2D r, Color background) {
        ItemInfo info = ItemInfo.makeItemInfo(null, ItemInfo.SHAPE_KEY, new Shape[] { r });
        if (background != null) {
            info.put(ItemInfo.BACKGROUND_COLOR_KEY, background);
        }
        return new TableItemImpl(info);
    }

    @Test
    public void aLabelTakesItsFramesBackgroundAndOnlyWhenAskedItsPlace() {
        Rectangle2D frameBox = new Rectangle2D.Double(0, 0, 100, 40);
        TableItemImpl frame = item(frameBox, Color.yellow);
        TableItemImpl kept = item(new Rectangle2D.Double(10, 10, 20, 10), null);
        // With false, the label keeps its own bounds and takes only the background it lacked.
        kept.merge(frame, false);
        assertEquals(Color.yellow, kept.getBackGroundColor());
        assertEquals(new Rectangle2D.Double(10, 10, 20, 10), kept.getBounds());

        TableItemImpl moved = item(new Rectangle2D.Double(10, 10, 20, 10), Color.red);
        // With true, the label moves to the frame's box, but its own red background wins over the
        // frame's yellow.
        moved.merge(frame, true);
        assertEquals(Color.red, moved.getBackGroundColor());
        assertEquals(frameBox, moved.getBounds());
        moved.merge(null, true); // no frame: nothing changes
        assertEquals(frameBox, moved.getBounds());
    }
}
