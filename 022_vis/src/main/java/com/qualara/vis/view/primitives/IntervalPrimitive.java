package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.transform.Transform;
import com.qualara.vis.view.transform.TransformFactory;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Interval element (bars): every table row is one interval, held as two points of the positions,
 * start (2i) and end (2i+1), that differ in y (dimension 1), or in x for horizontal bars. Each interval is drawn as a rectangle
 * of the element's width around its x, or in 3D as a box of the element's depth.
 */
public class IntervalPrimitive extends ElementPrimitive {

    private static final LabelLocation AUTO_LOCATION = new LabelLocation(1, 1, 700, null, false);

    /** Y axis is dimension 1 */
    private static final int Y_DIM = 1;

    private final float[] fullIntervalWidth;
    private final boolean areBarsHorizontal;
    private boolean centerDepthsIn3D = true;

    /** the width in output units an interval has before renderers change it */
    private float defaultWidth = Float.NaN;
    /** the 3D shapes; null until prepared in 3D, and again after the transform changes */
    private IntervalStrategy strategy;
    /** the number of dodged groups that share the width of one interval */
    private int dodgeGroupCount = 1;

    /**
     * @param fullIntervalWidth the fraction of the cell one category takes, then in 3D the fraction
     *        of z one category takes
     * @param itemBounds the bounds of the cell
     * @param areBarsHorizontal whether the values run along x (bars across the cell); used when no
     *        interval's ends tell
     */
    public IntervalPrimitive(Identifier id, Renderer[] renderers, GeometryTable table, float[] fullIntervalWidth,
            Rectangle2D itemBounds, boolean areBarsHorizontal) {
        super(id, renderers, table, itemBounds);
        // A null or empty width array means one category takes the whole cell.
        this.fullIntervalWidth = fullIntervalWidth == null || fullIntervalWidth.length == 0 ? new float[] { 1 }
                : fullIntervalWidth;
        this.areBarsHorizontal = areBarsHorizontal;
    }

    /** @return the start/end points of all intervals */
    PointArray getIntervals() {
        return getTable().getPositions().getPoints();
    }

    /** @return whether the depth of a 3D interval is centered on its z rather than starting there */
    boolean isCenterDepthsIn3D() {
        return centerDepthsIn3D;
    }

    public void setCenterDepthsIn3D(boolean centerDepthsIn3D) {
        this.centerDepthsIn3D = centerDepthsIn3D;
    }

    /**
     * @return the size in output units of the unit extent across the intervals (the length the
     *         transform gives the category axis, else the cell side)
     */
    float getCellFullSize() {
        // The across dimension is the other of x and y: values along y put the intervals across x,
        // and values along x put them across y.
        int across = 1 - getValueDimension();
        Rectangle2D bounds = getBounds();
        float size = (float) (across == 1 ? bounds.getHeight() : bounds.getWidth());
        if (getTransform() != null) {
            // A unit segment along the across dimension, with .5 on every other dimension, is
            // transformed; its output length is the size.
            float[][] unit = new float[is3D() ? 3 : 2][];
            for (int d = 0; d < unit.length; d++) {
                unit[d] = d == across ? new float[] { 0, 1 } : new float[] { .5f, .5f };
            }
            PointArray ends = getTransform().transform(new PointArray(unit), false, false);
            float length = (float) Math.hypot(ends.get(0, 1) - ends.get(0, 0), ends.get(1, 1) - ends.get(1, 0));
            // An output length below 1 keeps the cell side instead.
            if (length >= 1) {
                size = length;
            }
        }
        return size;
    }

    /** @return whether both ends of the interval are known */
    boolean validInterval(int interval) {
        PointArray intervals = getIntervals();
        int start = interval * 2;
        // The start + 1 bound keeps an interval past the stored points from being read.
        return start + 1 < intervals.length() && intervals.isValid(start) && intervals.isValid(start + 1);
    }

    /**
     * @param width the width of the interval in output units
     * @return the outline of the interval in unit coordinates: a rectangle of that width around
     *         the category position of its start, from the start's value to the end's value (y,
     *         or x for horizontal bars); further dimensions (z) are those of the start; in 3-D the
     *         first corner again at the end
     */
    PointArray computeIntervalBoundary(RendererContext context, int interval, float width) {
        PointArray intervals = getIntervals();
        int start = interval * 2;
        int valueDim = getValueDimension();
        int acrossDim = 1 - valueDim;
        float full = getCellFullSize();
        // Output width to unit half-width: a full size of 200 and a width of 40 give half 0.1, a
        // rectangle spanning c - 0.1 to c + 0.1.
        float half = full > 0 ? width / full / 2 : 0;
        if (Float.isNaN(half)) {
            half = 0;
        }
        float c = intervals.get(acrossDim, start);
        float v0 = intervals.get(valueDim, start);
        float v1 = intervals.get(valueDim, start + 1);
        // a 3-D block's outline ends where it starts: its sides are extruded along the outline as an open path,
        // and the closing part gives the block its side at the start of its width (the left one)
        int corners = is3D() ? 5 : 4;
        PointArray boundary = new PointArray(intervals.dimensionCount(), corners);
        for (int i = 0; i < corners; i++) {
            // Every corner starts as a copy of the start point, so dimensions beyond x and y (z)
            // keep the start's values.
            boundary.copyRow(i, intervals, start);
        }
        // The corners run start-left, start-right, end-right, end-left, then start-left again in
        // 3-D.
        float[] across = { c - half, c + half, c + half, c - half, c - half };
        float[] values = { v0, v0, v1, v1, v0 };
        for (int i = 0; i < corners; i++) {
            boundary.set(acrossDim, i, across[i]);
            boundary.set(valueDim, i, values[i]);
        }
        return boundary;
    }

    /**
     * @return the dimension the values run along: x when some interval's ends differ in x, y when
     *         some differ in y, else as the primitive was told (x for horizontal bars)
     */
    private int getValueDimension() {
        PointArray intervals = getIntervals();
        // The first valid interval whose ends differ decides, with x checked before y. All
        // intervals are scanned on every call.
        for (int start = 0; start + 1 < intervals.length(); start += 2) {
            if (intervals.isValid(start) && intervals.isValid(start + 1)) {
                if (intervals.get(0, start) != intervals.get(0, start + 1)) {
                    return 0;
                }
                if (intervals.get(Y_DIM, start) != intervals.get(Y_DIM, start + 1)) {
                    return Y_DIM;
                }
            }
        }
        return areBarsHorizontal ? 0 : Y_DIM;
    }

    /**
     * @param boundary an interval outline already in output coordinates
     * @param offsetTransform moves the outline by the item's offset; null for none
     * @return the outline as drawn
     */
    static PointArray makeInterval(PointArray boundary, Transform offsetTransform) {
        if (offsetTransform == null) {
            return boundary;
        }
        return offsetTransform.transform(boundary, false, true);
    }

    @Override
    public void setGroupCountForDodge(int dodgeGroupCount) {
        this.dodgeGroupCount = dodgeGroupCount;
    }

    @Override
    public void apply100PercentSizes(RendererContext context) {
        // Before prepare the width is NaN and the context is left unchanged.
        if (!Float.isNaN(defaultWidth)) {
            context.setWidth(defaultWidth);
        }
    }

    @Override
    protected void prepare(RendererContext context) throws VisualizationException {
        prepareProvidedLabelPositions();
        float full = getCellFullSize() * fullIntervalWidth[0];
        // The width of the style, else its size (both as shares of the full interval width).
        float w = getStyle().getWidth(full);
        // Dodged groups share one category's width: a full width of 90, no style width and 3
        // groups give 30 each.
        defaultWidth = (Float.isNaN(w) ? full : w) / dodgeGroupCount;
        context.setWidth(defaultWidth);
        // The 3D shapes are built once, until unprepare clears them; without rows none are built.
        if (!is3D() || strategy != null || getRows().getLength() == 0) {
            return;
        }
        // In unit coordinates, as the boundary: a share of one category's z extent (fullIntervalWidth[1]
        // in 3D), by default the share the width takes of the x extent
        float fullDepth = fullIntervalWidth.length > 1 ? fullIntervalWidth[1] : 1;
        float depth = getStyle().getDepth(fullDepth);
        if (!(depth > 0)) {
            // The depth takes the same share of fullDepth as the width takes of full: 30 of 90
            // with a fullDepth of 0.6 gives a depth of 0.2.
            depth = full > 0 ? defaultWidth / full * fullDepth : fullDepth;
        }
        // Building the shapes applies the renderers of every interval; the context and this
        // primitive keep the base style and sizes afterwards.
        Style base = context.getStyle();
        strategy = new ExtrudedIntervalStrategy(this);
        strategy.prepare(context, defaultWidth, depth, 1f);
        context.resetStyle(base);
        // The field is reset too, since building the shapes applied the renderers' styles.
        style = base;
        context.setWidth(defaultWidth);
        context.setDepth(depth);
    }

    @Override
    protected void unprepare() {
        strategy = null;
    }

    @Override
    protected LabelLocation getAutoLabelLocation() {
        return AUTO_LOCATION;
    }

    @Override
    protected Shape getShape(int interval, RendererContext context) throws VisualizationException {
        // Once 3D shapes have been prepared, they are used in place of the flat outline.
        if (strategy != null) {
            return strategy.getShape(interval);
        }
        if (!validInterval(interval)) {
            return null;
        }
        PointArray points = computeIntervalBoundary(context, interval, context.getWidth());
        // The offset is a share of the cell, turned into output units by the cell size.
        Transform offset = TransformFactory.makeReverseOffsetTransform(context.getOffsetVector(),
                getCellFullSize() * context.getOffset());
        PointArray out = makeInterval(getTransform().transform(points, true, true), offset);
        return ShapeUtilities.makeShape(out, true);
    }

    @Override
    Shape getLabelShape(int interval, RendererContext context) throws VisualizationException {
        if (strategy != null) {
            return strategy.getLabelShape(interval);
        }
        return super.getLabelShape(interval, context);
    }

    @Override
    float getItemZ(int interval, boolean forLabel) {
        if (strategy == null) {
            return getDefaultZ();
        }
        return forLabel ? strategy.getLabelZ(interval) : strategy.getItemZ(interval);
    }

    @Override
    void drawItem(GraphicsProcessor processor, int interval, RendererContext context) throws VisualizationException {
        if (strategy == null) {
            super.drawItem(processor, interval, context);
            return;
        }
        // Invisible intervals are still drawn when the processor asks for invisibles.
        if (strategy.getShape(interval) == null || !(context.isVisible() || processor.needsInvisibles())) {
            return;
        }
        ItemInfo info = getItemInfo(processor, context, interval, strategy.getShape(interval));
        // In 3D, z comes from the prepared shapes, not the default.
        context.setZ(getItemZ(interval, false));
        strategy.draw(processor, interval, context, info);
    }
}
