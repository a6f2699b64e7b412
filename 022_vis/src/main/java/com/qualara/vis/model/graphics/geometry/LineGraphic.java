/*
 * Builds one path primitive per cell from that cell's geometry table and reports whether the line
 * can be filled, which also picks its legend glyph. Before any primitives exist, fillability is
 * judged from the aesthetics' renderers. Once primitives exist, the first primitive decides
 * instead. As a result, getGlyphs can return a different shape before and after the primitives are
 * built.
 */
package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.view.primitives.PathPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.SizeRenderer;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.List;

/**
 * Line element graphic: the points of each cell, in the order of the x values, joined into one
 * path primitive (closed when the element asks for it). A non-splitting size aesthetic gives the
 * line a varying width, which makes it a fillable band.
 */
public class LineGraphic extends ElementGraphic {

    private final boolean closed;
    private final boolean preserveStraightLines;

    public LineGraphic(String nameHint, ElementTable table, TableInfo varInfo, ScaleSystemManager scaleSystemManager,
            boolean closed, boolean preserveStraightLines) {
        super(nameHint, table, varInfo, scaleSystemManager);
        this.closed = closed;
        this.preserveStraightLines = preserveStraightLines;
    }

    /**
     * When both checks come up empty, the line is treated as not fillable.
     */
    @Override
    public boolean isFillable() {
        // Only the first primitive is asked, on the assumption that it stands for all cells.
        if (primitives != null && primitives.size() > 0) {
            return ((PathPrimitive) primitives.get(0)).isFillable();
        }
        // New renderers are made on each call. Any size renderer that does not split the data is
        // enough to make the line fillable.
        for (Renderer renderer : getAesthetics().makeRenderers()) {
            if (!renderer.isSplitting() && renderer instanceof SizeRenderer) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isLine() {
        return true;
    }

    @Override
    protected List<? extends Primitive> createPrimitive(Cell cell, Renderer[] renderers, GeometryTable table)
            throws VisualizationException {
        // The widths are taken from this cell's scales and the table's mesh, as in the other
        // element graphics.
        float[] fullIntervalWidth = getFullIntervalWidth(getScaleSystemManager().getScales(cell), table.getMesh());
        // Coordinates that keep points as points (not bent by the projection) join them directly.
        boolean keepPointsAsPoints = getAesthetics().getCoordinates().keepsPointsAsPoints();
        // The last argument passes on whether the coordinates keep points as points.
        PathPrimitive primitive = new PathPrimitive(getIdentifier(), table, renderers, cell.getInnerBounds(),
                getBreakRepresentation(), getRespectDiscontinuity(), true, closed, preserveStraightLines,
                fullIntervalWidth, keepPointsAsPoints);
        primitive.setStyle(modifyForFacetStyles(getStyle(), cell));
        setTransformsAndClipFlags(primitive, cell);
        return Collections.singletonList(primitive);
    }

    @Override
    public Shape[] getGlyphs(Style style1, Style style2) {
        // A fillable line shows a band from x -1 to 1 and y -0.3 to 0.3 in the second slot.
        // Otherwise it shows a unit-long horizontal segment in the first slot, and the second slot
        // stays null.
        if (isFillable()) {
            return new Shape[] {null, new Rectangle2D.Double(-1.0, -0.3, 2.0, 0.6)};
        }
        return new Shape[] {new Line2D.Double(-0.5, 0.0, 0.5, 0.0), null};
    }
}
