package com.qualara.vis.processors.picking;

import com.qualara.vis.ItemInfo;

import java.awt.Shape;

/**
 * Reports the items drawn for one specification, named by its id; every graphic is visited,
 * since the specification's items may lie anywhere.
 */
class SingleItemFilter extends NullFilter {

    private final String id;

    SingleItemFilter(String id) {
        this.id = id;
    }

    public boolean matches(ItemInfo info, Shape shape) {
        // A null id or null info never matches, so a filter made with a null id reports nothing.
        return info != null && id != null && id.equals(info.getId());
    }
}
