/*
 * For each cell, createPrimitive reads the full interval width from that cell's scales and its
 * geometry table's mesh, then hands it, with the break representation, discontinuity setting and
 * the two construction flags, to a single area primitive. The primitive also gets the attachment
 * keys of every table row, the element style adjusted for the cell's facet, and the cell's
 * transforms and clip flags. The legend glyph is a plain filled rectangle.
 */
package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.view.primitives.AreaPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

/**
 * Area element graphic: for each cell, the band between the lower and upper value of every
 * position, filled, as one area primitive. Intervals whose upper end lies below the lower one are
 * drawn as they are.
 */
public class AreaGraphic extends ElementGraphic {

    private final boolean closed;
    /**
     * Both flags are fixed at construction and passed unchanged to every primitive this graphic
     * creates.
     */
    private final boolean preserveStraightLines;

    public AreaGraphic(String nameHint, ElementTable table, TableInfo varInfo, ScaleSystemManager scaleSystemManager,
            boolean closed, boolean preserveStraightLines) {
        super(nameHint, table, varInfo, scaleSystemManager);
        this.closed = closed;
        this.preserveStraightLines = preserveStraightLines;
    }

    @Override
    public boolean isFillable() {
        return true;
    }

    @Override
    protected List<? extends Primitive> createPrimitive(Cell cell, Renderer[] renderers, GeometryTable table)
            throws VisualizationException {
        // The widths come from the scales of this one cell, so each facet cell can get its own
        // widths.
        float[] fullIntervalWidth = getFullIntervalWidth(getScaleSystemManager().getScales(cell), table.getMesh());
        AreaPrimitive primitive = new AreaPrimitive(getIdentifier(), renderers, true, table, cell.getInnerBounds(),
                getBreakRepresentation(), getRespectDiscontinuity(), closed, preserveStraightLines, fullIntervalWidth);
        // Keys are gathered from all rows of the cell's table, not one row per item.
        primitive.setAttachmentIDs(getAttachKeys(table.getRows().getAllRows()), attachsAffectsVisibility);
        primitive.setStyle(modifyForFacetStyles(getStyle(), cell));
        setTransformsAndClipFlags(primitive, cell);
        return Collections.singletonList(primitive);
    }

    /**
     * The first slot stays null and the second holds a rectangle from x -1 to 1 and y -0.5 to 0.5,
     * twice as wide as it is high.
     */
    @Override
    public Shape[] getGlyphs(Style style1, Style style2) {
        return new Shape[] {null, new Rectangle2D.Double(-1.0, -0.5, 2.0, 1.0)};
    }
}
