/*
 * Lays out a cell tree like its structured parent, with no preparation step before dimensions are
 * built. It sizes each leaf from the shared preferred cell size alone, without using the cell or
 * the extent recorded so far.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.LeafCell;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.view.styles.Style;

import java.util.Map;

@Copyright("\r\n\r\nLicensed Materials - Property of Example Vendor\r\n\r\nExample Products: Visualization Designer\r\n\r\n\u00a9 Copyright Example Vendor 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with Example Vendor.\r\n\r\n")
final class CellTreeGraphLayout extends CellTreeStructuredLayout {
    
    CellTreeGraphLayout(Map facetLabels, Cell root, boolean topDown, Style style, boolean singleCellTree) {
        super(facetLabels, root, topDown, style, singleCellTree);
    }

    /**
     * Left empty, so buildDimensions goes straight on to check whether the horizontal layout
     * already exists.
     */
    @Override
    void startBuildingDimensions() {
    	/** nothing to do */
    }
     
    @Override
    float getPreferredExtent(LeafCell cell, boolean isHorizontal, Double ratio, float currentExtent) {
        float extent;
        // Horizontally the preferred width is used. Vertically, a non-null ratio scales the width
        // (width 200 with ratio 0.5 gives 100); otherwise the preferred height is used.
        if (isHorizontal ) extent = (float)preferredCellSize.getWidth();
        else if (ratio != null) extent = (float)( preferredCellSize.getWidth() * ratio );
        else extent = (float)preferredCellSize.getHeight();
        return extent;
    }
    
}
