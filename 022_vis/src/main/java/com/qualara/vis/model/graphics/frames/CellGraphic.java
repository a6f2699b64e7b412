package com.qualara.vis.model.graphics.frames;

import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.Graphic;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.styles.Style;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The graphic of a graph's cells: it draws the box of each leaf cell in the cell style, changed
 * per cell by the graph's cell properties, and holds the graph's elements and guides as children.
 * Each box reports its facet and the cell's meta data (page breaks) to information processors.
 */
public class CellGraphic extends Graphic {

    private final GraphSpecification specification;

    public CellGraphic(GraphSpecification specification) {
        super();
        this.specification = specification;
        // The frame's identifier comes from the graph specification.
        setIdentifier(specification);
    }

    public GraphSpecification getSpecification() {
        return specification;
    }

    @Override
    protected List<? extends Primitive> createPrimitives() {
        List<FramePrimitive> result = new ArrayList<FramePrimitive>();
        Cell root = getRootCell();
        // Without a root cell, no boxes are drawn or reported.
        if (root == null) {
            return result;
        }
        for (Iterator<? extends Cell> leaves = root.getLeafIterator(); leaves.hasNext(); ) {
            Cell cell = leaves.next();
            Rectangle2D bounds = cell.getInnerBounds();
            // A leaf without inner bounds gets no box and reports no information.
            if (bounds == null) {
                continue;
            }
            // The graph's cell style, with the overrides of every property that applies to this
            // cell's key. Later properties win.
            Style style = actionList.getStyle(cell.getCellKey(), getStyle());
            // The meta data is null when no property applies, and the box then reports none.
            result.add(new FramePrimitive(getIdentifier(), bounds, style, "cell", cell.getCellKey(),
                    actionList.getMetaData(cell.getCellKey())));
        }
        return result;
    }
}
