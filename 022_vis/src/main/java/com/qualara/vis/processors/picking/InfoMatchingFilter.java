package com.qualara.vis.processors.picking;

import com.qualara.vis.ItemInfo;

import java.awt.Shape;
import java.util.Iterator;
import java.util.Map;

/**
 * Reports the items drawn for one specification (by id) whose information holds every given
 * key with an equal value.
 */
class InfoMatchingFilter extends SingleItemFilter {

    /**
     * Keys must be ItemInfo.Key, or the cast in matches fails.
     */
    private final Map itemInfo;

    InfoMatchingFilter(String id, Map itemInfo) {
        super(id);
        this.itemInfo = itemInfo;
    }

    public boolean matches(ItemInfo info, Shape shape) {
        if (!super.matches(info, shape)) {
            return false;
        }
        // An empty map matches every item of the id.
        for (Iterator i = itemInfo.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            Object value = info.get((ItemInfo.Key) entry.getKey());
            // A null wanted value matches only an item value that is absent or null.
            if (value == null ? entry.getValue() != null : !value.equals(entry.getValue())) {
                return false;
            }
        }
        return true;
    }
}
