package com.qualara.vis.model.scales;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.facets.InteriorCell;
import com.qualara.vis.model.scales.dataAccess.DataAccessCategorical;
import com.qualara.vis.model.scales.method.ScaleMethodFactory;
import com.qualara.vis.util.Range;

import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Makes the scales that are not made from data.
 */
public final class ScaleFactory {

    private ScaleFactory() {
    }

    /**
     * The scale of a facet split: its categories stand at the centres of the child cells, along the
     * split (across, or up from the bottom), over the cell's extent in pixels.
     */
    public static Scale makeCellScale(InteriorCell cell) throws VisualizationException {
        Rectangle2D bounds = cell.getInnerBounds();
        List<Cell> children = cell.getChildren();
        double[] values = new double[children.size()];
        for (int i = 0; i < values.length; i++) {
            // Every child must already have inner bounds.
            Rectangle2D child = children.get(i).getInnerBounds();
            // Positions are pixel offsets from the cell's left edge, or up from its bottom edge
            // because screen y grows downwards. For example, bounds from y 0 to 300 and a child
            // centred at y 250 give 50.
            values[i] = cell.isSplitOnX() ? child.getCenterX() - bounds.getMinX() : bounds.getMaxY() - child.getCenterY();
        }
        double extent = cell.isSplitOnX() ? bounds.getWidth() : bounds.getHeight();
        // The shown range is the cell's whole extent, so the categories keep their pixel offsets.
        DataAccessCategorical access = new DataAccessCategorical(cell.getChildCategories(), values, new Range(0, extent));
        // No margins and exact ends, so nothing widens the scale beyond the cell.
        return new Scale(ScaleMethodFactory.makeLinear(), access, 0, 0, null, EndpointMethod.EXACT, EndpointMethod.EXACT,
                false, false, false);
    }
}
