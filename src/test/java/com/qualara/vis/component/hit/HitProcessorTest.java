/*
 * Checks that HitProcessor records one hit item for each shape that is filled or drawn, in call
 * order, and marks whether each shape was filled.
 */
package com.qualara.vis.component.hit;

import static org.junit.Assert.assertEquals;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.specification.GraphSpecification;

import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HitProcessorTest {

    @Test
    public void filledShapesAreHitAsFilledAndOutlinesAsUnfilled() {
        HitProcessor processor = new HitProcessor(false, false);
        ItemInfo info = ItemInfo.makeItemInfo(new GraphSpecification());
        // The item info carries a shape under SHAPE_KEY before it is handed to the processor.
        info.put(ItemInfo.SHAPE_KEY, new Shape[] {new Rectangle(0, 0, 10, 10)});
        processor.setInfo(info);
        // Two fills around one draw give the expected order true, false, true.
        processor.fill(new Rectangle(0, 0, 10, 10));
        processor.draw(new Rectangle(20, 0, 10, 10));
        processor.fill(new Rectangle(40, 0, 10, 10));
        List<Boolean> filled = new ArrayList<Boolean>();
        for (HitInfo hit : processor.getItems()) {
            filled.add(hit.isShapeFilled());
        }
        assertEquals("[true, false, true]", filled.toString());
    }
}
