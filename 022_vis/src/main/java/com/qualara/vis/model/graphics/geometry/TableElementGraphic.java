package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.scales.ScaleSystemManager;

/**
 * An interval element that can be shown as a table: it has no scales of its own, no statistics
 * and no summarised or splitting aesthetics, so each cell holds exactly the values of its data and
 * the table layout may size the cells from them. It is drawn as plain intervals, never centred in
 * depth.
 */
public class TableElementGraphic extends IntervalGraphic {

    public TableElementGraphic(String nameHint, ElementTable table, TableInfo varInfo,
            ScaleSystemManager scaleSystemManager) {
        // false: table cells are never centred in depth.
        super(nameHint, table, varInfo, scaleSystemManager, false);
    }
}
