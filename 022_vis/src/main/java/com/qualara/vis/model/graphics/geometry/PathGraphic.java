/*
 * Turns a geometry table's multi-point positions into path primitives, one per point array, each
 * drawn within the cell's inner bounds with a facet-adjusted style and the cell's transforms and
 * clip flags. The closed and straight-line flags are fixed at construction and handed to every
 * primitive built. Fillability comes from the first built primitive once primitives exist; before
 * that, it depends on whether a non-splitting size renderer is among the aesthetics' renderers.
 * Legend glyphs follow fillability: a filled bar when fillable, otherwise a short horizontal line.
 */
package com.qualara.vis.model.graphics.geometry;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.CasedMultiPointArray;
import com.qualara.vis.model.algebra.TableInfo;
import com.qualara.vis.model.elementTable.ElementTable;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.model.elementTable.MultiPointPositionsGeometryTable;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.specification.element.BreakRepresentationType;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.MapStatisticSpecification;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.primitives.PathPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.SizeRenderer;
import com.qualara.vis.view.styles.Style;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

public final class PathGraphic extends ElementGraphic {

    /**
     * Passed unchanged to every PathPrimitive this graphic creates.
     */
    private boolean closed;
    private boolean preserveStraightLines;

    public PathGraphic(String nameHint, ElementTable table, TableInfo varInfo, ScaleSystemManager scaleSystemManager,
            boolean closed, boolean preserveStraightLines) {
        super(nameHint, table, varInfo, scaleSystemManager);
        this.closed = closed;
        this.preserveStraightLines = preserveStraightLines;
    }

    @Override
    public boolean isFillable() {
        // Only the first primitive is consulted, and the cast needs it to be a PathPrimitive.
        if (primitives != null && primitives.size() > 0) {
            return ((PathPrimitive) primitives.get(0)).isFillable();
        }
        // With no primitives built yet, the answer comes from the renderers. Any size renderer
        // that does not split makes the path fillable; an empty renderer array gives false.
        Renderer[] renderers = getAesthetics().makeRenderers();
        for (int i = 0; i < renderers.length; i++) {
            if (!renderers[i].isSplitting() && renderers[i] instanceof SizeRenderer) return true;
        }
        return false;
    }

    @Override
    protected List<? extends Primitive> createPrimitive(Cell cell, Renderer[] renderers, GeometryTable table)
            throws VisualizationException {
        List primitivesList = new LinkedList();
        MultiPointPositionsGeometryTable subTable;
        // The cast needs the positions to be a CasedMultiPointArray. Each point array yields its
        // own primitive, so three arrays give three primitives and zero arrays give an empty list.
        PointArray[] multi = ((CasedMultiPointArray) table.getPositions()).getMultiPoints();
        // Worked out once per cell and shared by every primitive in the loop.
        float[] fullIntervalWidth = getFullIntervalWidth(getScaleSystemManager().getScales(cell), table.getMesh());
        for (int i = 0; i < multi.length; i++) {
            Identifier identifier = getIdentifier();
            // Limits the table to the i-th point array, so each primitive sees only its own
            // points.
            subTable = new MultiPointPositionsGeometryTable(table, i);
            Rectangle2D bounds = cell.getInnerBounds();
            BreakRepresentationType breakRepresentation = getBreakRepresentation();
            boolean repectDiscon = this.getRespectDiscontinuity();
            // Points stay points only when the coordinates allow it and the element has no map
            // statistic.
            boolean keepPointsAsPoints = getAesthetics().getCoordinates().keepsPointsAsPoints() && !isLineMap();
            PathPrimitive primitive = new PathPrimitive(identifier, subTable, renderers,
                bounds, breakRepresentation, repectDiscon, true, closed, preserveStraightLines, fullIntervalWidth,
                    keepPointsAsPoints);
            // Style and transforms are set on each primitive separately, after it is constructed.
            primitive.setStyle(modifyForFacetStyles(getStyle(), cell));
            setTransformsAndClipFlags(primitive, cell);
            primitivesList.add(primitive);
        }
        return primitivesList;
    }

    private boolean isLineMap() {
        // The cast needs the identifier to be an ElementSpecification.
        ElementSpecification elementSpecification = (ElementSpecification) getIdentifier();
        // Any descendant of the map statistic type, at any depth, counts.
        return elementSpecification.findDescendantsOfType(MapStatisticSpecification.class).length > 0;
    }

    /**
     * Returns true at the first renderer whose isSplitting is true, printing its sub-context index
     * to standard output. Otherwise it prints a message and returns false. An empty array gives
     * false.
     */
    boolean hasSplittingOrSizeRenderers(Renderer[] renderers) {
        for (Renderer renderer : renderers) {
            if (renderer.isSplitting()) {
                System.out.println("Renderer  isSplitting       +++++    subContextIndex " + renderer.getSubContextIndex());
                return true;
            }

        }
        System.out.println("All renderers are not splitting");
        return false;
    }

    @Override
    public Shape[] getGlyphs(Style style1, Style style2) {
        if (isFillable()) {
            // Slot 1 holds the filled glyph and slot 0 the stroked one. The bar is centred on the
            // origin, 2 units wide and 0.6 high; the line is 1 unit long.
            return new Shape[]{null, new Rectangle2D.Double(-1.0, -0.3, 2.0, 0.6)};
        } else{
            return new Shape[]{new Line2D.Double(-0.5, 0.0, 0.5, 0.0), null};
        }
    }

    public Shape[] getGlyphs(Style style1, Style style2, Renderer rendererSize) {
        // Passing a SizeRenderer forces the line glyph even when the path is fillable.
        if (isFillable() && !(rendererSize instanceof SizeRenderer)) {
            return new Shape[]{null, new Rectangle2D.Double(-1.0, -0.3, 2.0, 0.6)};
        } else{
            return new Shape[]{new Line2D.Double(-0.5, 0.0, 0.5, 0.0), null};
        }
    }

    @Override
    public boolean isLine() {
        return true;
    }
}
