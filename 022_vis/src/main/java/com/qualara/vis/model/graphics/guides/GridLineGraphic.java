package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.axes.AxisModel;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.graphics.geometry.CoordinateSystemDependentGraphic;
import com.qualara.vis.model.graphics.geometry.FacetStyle;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.Tick;
import com.qualara.vis.specification.Length;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.transform.Transform;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The grid lines of an axis. For a position axis, a line crosses each leaf cell at every major
 * (or minor) tick, following the coordinates (a polar grid gives circles and spokes). For a facet
 * axis, lines separate the cells of the axis's facet level, in the middle of the gap between
 * neighbouring cells, so that the cells look like the rows or columns of a table.
 */
public class GridLineGraphic extends CoordinateSystemDependentGraphic {

    /** Points per grid line, so that lines in curved coordinates follow the curve. */
    private static final int SAMPLES = 48;

    private final AxisModel model;
    private final AxisModel.TickType type;
    /**
     * True: separators between facet cells; false: tick lines inside each leaf cell.
     */
    private final boolean forFacet;
    private final List<AxisGraphic> affectedAxes;
    private List<AxisGraphic> horizontalAxisGraphics;
    private Length cellGap;

    public GridLineGraphic(AxisModel model, AxisModel.TickType type, boolean forFacet, ScaleSystemManager manager) {
        this(model, type, forFacet, manager, null);
    }

    /**
     * @param affectedAxes for facet grid lines, the split axes whose cells get lines; null for all
     */
    public GridLineGraphic(AxisModel model, AxisModel.TickType type, boolean forFacet, ScaleSystemManager manager,
            List<AxisGraphic> affectedAxes) {
        super(manager);
        this.model = model;
        this.type = type;
        this.forFacet = forFacet;
        this.affectedAxes = affectedAxes;
        setIdentifier(model.getIdentifier());
        setStyle(model.getGridStyle(type));
        // The drawing order among guides comes from the axis model; -2 below puts grid lines
        // before the links at -1.
        zDrawOrder = model.getGridOrder(type);
        // Grid lines are painted before axes and elements.
        defaultDrawOrder = -2;
        for (FacetStyle facetStyle : model.getGridFacetStyles(type)) {
            addFacetStyle(facetStyle);
        }
    }

    public AxisModel getModel() {
        return model;
    }

    /** @param axes the horizontal split axes, whose area the facet lines of a horizontal axis cross */
    public void setHorizontalAxisGraphics(List<AxisGraphic> axes) {
        this.horizontalAxisGraphics = axes;
        // Clearing the primitives rebuilds them with the new axes on next use.
        primitives = null;
    }

    /** @param gap the gap between the cells of the facet level */
    public void setCellGap(Length gap) {
        this.cellGap = gap;
        // Clearing the primitives rebuilds them with the new gap on next use.
        primitives = null;
    }

    @Override
    public boolean is3D() {
        return false;
    }

    @Override
    protected List<? extends Primitive> createPrimitives() throws VisualizationException {
        List<Primitive> result = new ArrayList<Primitive>();
        Cell root = getRootCell();
        // With no root or an invisible style there are no primitives at all.
        if (root == null || !getStyle().isVisible()) {
            return result;
        }
        if (forFacet) {
            List<Shape> lines = new ArrayList<Shape>();
            addFacetLines(root, lines);
            if (!lines.isEmpty()) {
                // Facet lines cross cell boundaries, so they share one primitive over the root's
                // outer bounds.
                LinesPrimitive primitive = new LinesPrimitive(getIdentifier(), root.getOuterBounds(), lines, "grid");
                primitive.setStyle(modifyForFacetStyles(getStyle(), root));
                result.add(primitive);
            }
            return result;
        }
        for (Iterator<? extends Cell> leaves = root.getLeafIterator(); leaves.hasNext(); ) {
            Cell cell = leaves.next();
            Rectangle2D bounds = cell.getInnerBounds();
            // Cells under one pixel wide or high get no grid.
            if (bounds == null || bounds.getWidth() < 1 || bounds.getHeight() < 1) {
                continue;
            }
            List<Shape> lines = makeTickLines(cell);
            if (lines.isEmpty()) {
                continue;
            }
            LinesPrimitive primitive = new LinesPrimitive(getIdentifier(), bounds, lines, "grid");
            primitive.setStyle(modifyForFacetStyles(getStyle(), cell));
            // Ties the primitive to its cell, so per-cell facet styles apply.
            primitive.setFacet(cell.getCellKey());
            result.add(primitive);
        }
        return result;
    }

    /**
     * @return for each tick of the axis in the cell, the line across the cell at the tick, in
     *         output coordinates
     */
    List<Shape> makeTickLines(Cell cell) throws VisualizationException {
        List<Shape> lines = new ArrayList<Shape>();
        Scale scale = getScale(cell, model);
        Scale[] scales = getPositionScales(cell);
        int dimension = model.getCoordinateSystemDimension();
        // A line needs the axis's scale, at least two position scales and a dimension within them;
        // otherwise the cell gets none.
        if (scale == null || scales.length < 2 || dimension < 0 || dimension >= scales.length) {
            return lines;
        }
        // The line runs along the other dimension; with three scales the third coordinate stays 0,
        // the float array default.
        int other = dimension == 0 ? 1 : 0;
        Transform transform = getCombinedTransform(cell);
        for (Tick tick : makeTicks(scale, model, type)) {
            float at = tick.getScaledValue();
            // Ticks outside the scaled range 0..1 would fall outside the data area and are
            // skipped.
            if (Float.isNaN(at) || at < 0 || at > 1) {
                continue;
            }
            float[][] points = new float[scales.length][SAMPLES];
            for (int i = 0; i < SAMPLES; i++) {
                points[dimension][i] = at;
                // Dividing by SAMPLES - 1 makes the first point 0 and the last exactly 1: 48
                // points, 47 segments.
                points[other][i] = i / (float) (SAMPLES - 1);
            }
            // The transform maps the unit square to output coordinates, so a polar grid gives
            // circles and spokes.
            PointArray out = transform.transform(new PointArray(points), false, false);
            lines.add(toPath(out));
        }
        return lines;
    }

    private static Shape toPath(PointArray points) {
        Path2D.Float path = new Path2D.Float();
        // Only the first two output coordinates are used; an empty array gives an empty path.
        for (int i = 0; i < points.length(); i++) {
            float x = points.get(0, i);
            float y = points.get(1, i);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }

    /**
     * Adds the separators between the children of every cell at the axis's facet level.
     */
    private void addFacetLines(Cell cell, List<Shape> lines) {
        if (cell.isLeaf()) {
            return;
        }
        // Only cells at the axis's facet level add lines, and with affected axes given, only those
        // axes' cells.
        if (cell.getLevel() == model.getFacetDimension() && isAffected(cell)) {
            List<Cell> children = cell.getChildren();
            Rectangle2D outer = cell.getOuterBounds();
            boolean splitOnX = cell.isSplitOnX();
            // Half the gap on each end lets a line reach into the gap around the cell; the gap is
            // measured over the extent across the lines.
            double extend = cellGap == null || outer == null ? 0
                    : cellGap.getValueInPixels((float) (splitOnX ? outer.getHeight() : outer.getWidth())) / 2;
            // n children give n - 1 separators; a cell with no outer bounds gives none.
            for (int i = 1; i < children.size() && outer != null; i++) {
                Rectangle2D before = children.get(i - 1).getOuterBounds();
                Rectangle2D after = children.get(i).getOuterBounds();
                if (before == null || after == null) {
                    continue;
                }
                if (splitOnX) {
                    // Example: one cell ending at x 100 and the next starting at 110 give a line
                    // at 105.
                    double x = (before.getMaxX() + after.getMinX()) / 2;
                    double top = outer.getMinY() - extend;
                    double bottom = outer.getMaxY() + extend;
                    // Vertical separators are stretched to also cross the horizontal split axes.
                    Rectangle2D axes = getHorizontalAxesBounds();
                    if (axes != null) {
                        top = Math.min(top, axes.getMinY());
                        bottom = Math.max(bottom, axes.getMaxY());
                    }
                    lines.add(new Line2D.Double(x, top, x, bottom));
                } else {
                    double y = (before.getMaxY() + after.getMinY()) / 2;
                    lines.add(new Line2D.Double(outer.getMinX() - extend, y, outer.getMaxX() + extend, y));
                }
            }
        }
        // Recurses through every level so nested cells at the facet level are found.
        for (Cell child : cell.getChildren()) {
            addFacetLines(child, lines);
        }
    }

    private boolean isAffected(Cell cell) {
        if (affectedAxes == null) {
            return true;
        }
        for (AxisGraphic axis : affectedAxes) {
            // Compares by identity with the axis's own cell.
            if (axis.getCell() == cell) {
                return true;
            }
        }
        return false;
    }

    private Rectangle2D getHorizontalAxesBounds() {
        // Only a horizontal axis stretches its lines over the axes' bounds.
        if (horizontalAxisGraphics == null || !model.isHorizontal()) {
            return null;
        }
        Rectangle2D union = null;
        for (AxisGraphic axis : horizontalAxisGraphics) {
            Rectangle2D bounds = axis.getBounds();
            if (bounds == null) {
                continue;
            }
            // The first rectangle is copied, so the union is never one of the axes' own bounds.
            union = union == null ? (Rectangle2D) bounds.clone() : union.createUnion(bounds);
        }
        return union;
    }
}
