package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.geometry.CoordinateSystemDependentGraphic;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Log;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.styles.Style;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The graphic of a guide (a reference line, rectangle, function, ...): the guide is drawn once in
 * every leaf cell of its root cell, in the cell's coordinates, with the guide's style changed per
 * cell by the facet styles and the cell properties.
 */
public abstract class GuideGraphic extends CoordinateSystemDependentGraphic {

    /** The depth at which guides are drawn in 3D. */
    protected static float GUIDE_DEFAULT_Z = 1f;

    /**
     * The guide this graphic draws; its name and style feed the legend entry, not this graphic.
     */
    private final Guide guide;
    /** The root of the cells the guide is drawn in. */
    protected Cell root;
    /** The label drawn with the guide, or null. */
    protected AString label;
    protected Identifier labelIdentifier;
    private Style cellStyle;

    protected GuideGraphic(Guide guide, ScaleSystemManager scaleSystemManager, Cell root) {
        super(scaleSystemManager);
        this.guide = guide;
        this.root = root;
        // Also stores the cell in root through the override below, so root and the superclass's
        // root cell hold the same cell.
        setRootCell(root);
    }

    public Guide getGuide() {
        return guide;
    }

    public void setCellStyle(Style cellStyle) {
        this.cellStyle = cellStyle;
    }

    public Style getCellStyle() {
        return cellStyle;
    }

    public void setLabel(AString label, Identifier labelIdentifier) {
        this.label = label;
        this.labelIdentifier = labelIdentifier;
    }

    @Override
    public void setRootCell(Cell cell) {
        super.setRootCell(cell);
        root = cell;
    }

    @Override
    public boolean isTargetFor(String id) {
        // A hit on the guide's label counts as a hit on the guide. Without a label identifier,
        // only the superclass's ids match.
        return super.isTargetFor(id) || (labelIdentifier != null && id.equals(labelIdentifier.getId()));
    }

    /**
     * Makes the guide's primitive for one leaf cell.
     * @return the primitive, or null when the guide shows nothing in the cell
     */
    protected abstract Primitive createPrimitive(Cell cell) throws VisualizationInternalException;

    @Override
    protected List<? extends Primitive> createPrimitives() throws VisualizationException {
        List<Primitive> result = new ArrayList<Primitive>();
        // With no root cell there is nothing to draw in, so the list is empty rather than null.
        if (root == null) {
            return result;
        }
        for (Iterator leaves = root.getLeafIterator(); leaves.hasNext(); ) {
            Cell cell = (Cell) leaves.next();
            Rectangle2D bounds = cell.getInnerBounds();
            // Cells smaller than a pixel show nothing, as for elements.
            if (bounds == null || bounds.getWidth() < 1 || bounds.getHeight() < 1) {
                continue;
            }
            Primitive primitive = createPrimitive(cell);
            // A subclass returns null when the guide shows nothing in this cell. The cell is
            // skipped and the others are still drawn.
            if (primitive == null) {
                continue;
            }
            // The style is worked out anew per cell, from the guide's style changed by that cell's
            // facet styles.
            primitive.setStyle(modifyForFacetStyles(getStyle(), cell));
            primitive.setFacet(cell.getCellKey());
            // Without a cell style the primitive keeps its own.
            if (cellStyle != null) {
                primitive.setCellStyle(cellStyle);
            }
            setTransformsAndClipFlags(primitive, cell);
            // In 3D every guide primitive sits at the same fixed depth, GUIDE_DEFAULT_Z.
            if (is3D()) {
                primitive.set3D(GUIDE_DEFAULT_Z);
            }
            result.add(primitive);
        }
        Log.finer("Made " + result.size() + " guide primitives for " + this);
        return result;
    }
}
