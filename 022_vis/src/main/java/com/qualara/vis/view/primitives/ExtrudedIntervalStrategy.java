package com.qualara.vis.view.primitives;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.processors.ExtrudedShape3D;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.Shape3D;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.RowKeyIgnoringY;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.transform.Transform;
import com.qualara.vis.view.transform.TransformFactory;

import java.awt.Shape;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class ExtrudedIntervalStrategy extends IntervalStrategy
{
    /** Y axis is dimension 1 */
    private static final int Y_DIM = 1;

    /** An array of extruded shapes */
    private ExtrudedShape [] shapes;
    private IntervalPrimitive intervalPrimitive;
    private float [] labelZ;

    /**
     * Creates a new ExtrudedIntervalStrategy instance
     *
     * @param intervalPrimitive a reference to the primitive
     */
    ExtrudedIntervalStrategy(IntervalPrimitive intervalPrimitive)
    {
        this.intervalPrimitive = intervalPrimitive;

        // Since this method is only called when the intervals actually exist,
        // the interval array must not be null
        PointArray intervals = intervalPrimitive.getIntervals();
        // Intervals are stored as start/end row pairs, so interval i owns rows 2i and 2i+1; an odd
        // trailing row gets no slot.
        shapes = new ExtrudedShape[intervals.length() / 2];
        labelZ = new float[intervals.length() / 2];
    }

    /**
     * Prepares internal data for rendering
     *
     * @param context a reference to the renderer context
     * @param cellWidth The width of the current cell
     * @param cellDepth The depth of the current cell
     * @param depthScale The depth scale
     *
     * @throws VisualizationException if there is a problem with computing boundaries
     */
    protected void prepare(RendererContext context, float cellWidth, float cellDepth,
                         float depthScale) throws VisualizationException
    {

        // Visibility is decided over every valid interval before any shape is built, because a
        // later interval can displace an earlier one that shares the same key.
        boolean [] visible = findVisibleIntervals(context, cellWidth, cellDepth);

        // Create shapes for visible intervals
        for (int i = 0; i < shapes.length; i++)
        {
            // Hidden intervals keep a null slot in shapes, which getItemZ, getShape and
            // getLabelShape treat as "no shape".
            if (visible[i])
            {
                // The context is reset and the renderers are reapplied per interval, since
                // findVisibleIntervals left it holding the state of the last interval it
                // processed.
                setupContext(context, cellWidth, cellDepth, i);
                createShape(context, i, depthScale);
            }
        }
    }

    /**
     * Creates the various shapes necessary to display the interval
     *
     * @param context a reference to the renderer context
     * @param interval The interval whose boundary will be created
     * @param depthScale The depth scale
     */
    private void createShape(RendererContext context, int interval, float depthScale)
    {
        // Reverse the process that throws out the depth renderer before it gets to us
        float width = context.getWidth() / depthScale;

        // The width passed here is the context width divided back by depthScale; with a width of
        // 20 and a depthScale of 2, the boundary is computed for a width of 10.
        PointArray points = intervalPrimitive.computeIntervalBoundary(context, interval, width);

        float depth = context.getDepth();

        // Create the transforms that are used to make shapes from the interval

        // Create a new offset transform, as distinct from the offset transform
        // in the renderer context. The renderer context transform exists to put
        // a renderer with depth at a different depth in the cell. But the renderer
        // doesn't know about the discrete depth of the item it's rendering, whether
        // it's donuts or bars or whatever. So we create another offset transform
        // to take care of the depth of the individual item.
        Transform offsetTr = makeOffsetTransform(context, intervalPrimitive.getCellFullSize());

        // Transform points to get back/front shapes
        float backZ = getBackZ(interval, depth);
        // The back and front faces use the same boundary points as the extruded sides, differing
        // only in z, so the seams of the faces and sides meet.
        Shape3D backShape = makeFaceFromUntransformedPoints(backZ, points, offsetTr);

        float frontZ = getFrontZ(interval, depth);
        Shape3D frontShape = makeFaceFromUntransformedPoints(frontZ, points, offsetTr);

        boolean centered = intervalPrimitive.isCenterDepthsIn3D();
        // The sides are built with the offset transform chained onto the primitive's own
        // transform, while the faces get the location transform and the offset as two separate
        // steps.
        Collection sides = ExtrudedShape3D.makeExtrudedShapes(points,
                                                              offsetTr.chain(intervalPrimitive.getTransform()),
                                                              depth,
                                                              centered,
                                                              false, PathPrimitive.ExtrusionType.DEPTH);
        // Whichever face has the larger z becomes the first argument of ExtrudedShape and supplies
        // the label z. A null face can only be passed as the second argument.
        if (backShape == null)
        {
            shapes[interval] = new ExtrudedShape(frontShape, backShape, sides);
            labelZ[interval] = frontZ;
        }
        else if (frontShape == null)
        {
            shapes[interval] = new ExtrudedShape(backShape, frontShape, sides);
            labelZ[interval] = backZ;
        }
        else if (backShape.getZ() >= frontShape.getZ())
        {
            shapes[interval] = new ExtrudedShape(backShape, frontShape, sides);
            labelZ[interval] = backZ;
        }
        else
        {
            shapes[interval] = new ExtrudedShape(frontShape, backShape, sides);
            labelZ[interval] = frontZ;
        }
    }

    /**
     * Returns the z postion of the interval label
     *
     * @param itemIndex The index of the interval
     * @return the z position of the interval label
     */
    public float getLabelZ(int itemIndex)
    {
        return labelZ[itemIndex];
    }

    private static Transform makeOffsetTransform(RendererContext context, float cellFullSize)
    {
        return TransformFactory.makeReverseOffsetTransform(context.getOffsetVector(),
                                                           cellFullSize * context.getOffset());
    }

    /**
     * Computes the z position of the origin point of the ExtrudedPath's back face
     *
     * @param interval The interval whose boundary will be created
     * @param depth Depth of the current cell
     *
     * @return The z position of the origin point of the back face
     */
    private float getBackZ(int interval, float depth)
    {
        // The back face always lies exactly one cell depth below the front face.
        return getFrontZ(interval, depth) - depth;
    }

    /**
     * Computes the z position of the origin point of the ExtrudedPath's front face
     *
     * @param interval The interval whose boundary will be created
     * @param depth Depth of the current cell
     *
     * @return The z position of the origin point of the front face
     */
    private float getFrontZ(int interval, float depth)
    {
        PointArray intervals = intervalPrimitive.getIntervals();
        // With only two dimensions every interval sits at z = 0.5. Otherwise z is read from the
        // interval's start row (2i).
        float z = intervals.dimensionCount() < 3 ? .5f : intervals.get(2, interval * 2);
        // When depths are centred, the front is pushed forward by half the depth. For z = 0.5 and
        // depth 0.4, front = 0.7 and back = 0.3.
        if (intervalPrimitive.isCenterDepthsIn3D())
            z += depth / 2.0f;

        return z;
    }

    /**
     * Finds the first interval along the X axis that covers a given range.
     * This is particularly useful for unstacked Y, where there can be hundreds
     * or thousands of intervals in the X position. This method figures out which,
     * of possibly multiple intervals covering the same X range, to draw. It always
     * chooses the interval that is drawn on top.  This method also sets up the
     * context and applies the renderers as it iterates.
     *
     * @param context a reference to the renderer context
     * @param cellWidth the width of the cell
     * @param cellDepth the depth of the cell
     *
     * @return A boolean array where trues to the interval that is at the top
     *         of a stack of intervals in a given position on the X axis
     *
     * @throws VisualizationException if there is a problem with computing boundaries
     */
    private boolean [] findVisibleIntervals(RendererContext context, float cellWidth, float cellDepth) throws VisualizationException
    {
        // The map is indexed by the first element in an interval.
        // If there are multiple intervals covering the same range,
        // one of them has to be excluded.  This map will keep track
        // of which one to keep.
        Map map = new HashMap(shapes.length);

        // Only intervals that pass validInterval reach the map. Any other interval stays false in
        // the result and is never given a shape.
        for (int interval = 0; interval < shapes.length; interval++)
        {
            // Don't process intervals that have null intervals or match elements in the exclude elements mask
            if (intervalPrimitive.validInterval(interval))
            {
                // The width and depth that setupContext installs, after the renderers run, become
                // part of the key. Intervals that share the same rows but render at a different
                // size therefore never compete with each other.
                setupContext(context, cellWidth, cellDepth, interval);
                addIntervalToMap(context, interval, map);
            }
        }

        return extractVisibleFlags(map);
    }

    /**
     * Keeps track of the interval or intervals that match a given Y value.  After all
     * intervals are processed, it will be possible to draw the top one only.
     *
     * @param context a reference to the renderer context
     * @param interval The index of the current interval
     * @param map The interval data structure, keyed by the first element of the interval
     *
     */
    private void addIntervalToMap(RendererContext context, int interval, Map map)
    {
        PointArray intervals = intervalPrimitive.getIntervals();

        int start = interval * 2;
        // The key is built from the start row with Y ignored, plus the rendered width and depth,
        // so intervals at the same non-Y position collide.
        IntervalKey key = new IntervalKey(start, context.getWidth(), context.getDepth(), intervalPrimitive);
        Range range = new Range(intervals.get(Y_DIM, start),
                intervals.get(Y_DIM, start + 1));
        // Collision rule: if the kept range already contains the new range, the new interval is
        // dropped. If the new range contains the kept one, the new interval replaces it. Otherwise
        // both are kept and the range grows to their union.
        IntervalRange other = (IntervalRange) map.get(key);
        if (other == null)
        {
            map.put(key, new IntervalRange(range, interval));
        }
        else if (!other.containsTolerantly(range))
        {
            if (range.containsTolerantly(other.getRange()))
            {
                map.put(key, new IntervalRange(range, interval));
            }
            else
            {
                // In a partial overlap, every contributing index stays visible. The
                // extractVisibleFlags contract of one interval per key does not hold in this case.
                other.augmentRange(range, interval);
            }
        }
    }

    /**
     * Extracts from the map the indices of intervals that should be drawn
     * It is the caller's responsibility to ensure that there is only one
     * interval per key.
     *
     * @param map The interval map
     *
     * @return A boolean array with true in the indices that should be drawn.
     */
    private boolean[] extractVisibleFlags(Map map)
    {
        // Now that we've gone through the list, actually find the
        // top interval.
        boolean [] result = new boolean[shapes.length];
        for (Iterator iterator = map.values().iterator(); iterator.hasNext();)
        {
            IntervalRange intervalRange = (IntervalRange) iterator.next();
            // Every index recorded under every key is marked. An empty map therefore leaves every
            // flag false.
            intervalRange.setFlagsForIndices(result);
        }

        return result;
    }

    /**
     * Sets up the necessary values in the context for a given interval
     *
     * @param context a reference to the renderer context
     * @param cellWidth The width of the current cell
     * @param cellDepth The depth of the current cell
     * @param interval An interval index
     * @throws VisualizationException if there is a problem with computing boundaries
     */
    private void setupContext(RendererContext context, float cellWidth, float cellDepth, int interval)
        throws VisualizationException
    {
        context.setWidth(cellWidth);
        context.setDepth(cellDepth);

        // Apply stroke/fill renderers for current value of interval index
        intervalPrimitive.applyRenderers(interval, context, false);
    }

    /**
     * Makes a front/back shape by transforming points
     *
     * @param z The z position to use for the entire face
     * @param constantPoints The points array whose first two columns will form the
     *        other two columns of the resultant shape
     * @param offsetTransform The transform to apply to offset the depth from zero
     * @return the Shape3D instance representing the front or back face
     */
    private Shape3D makeFaceFromUntransformedPoints(float z, PointArray constantPoints,
            Transform offsetTransform) {
        // The points are the same for the front and back as the
        // ExtrudedPath object that we'll use to create the sides,
        // so that the seams line up. The difference is that we just
        // translate along the Z axis for front and back.
        PointArray boundary = (PointArray) constantPoints.clone();
        // Two-dimensional boundaries are widened to three columns so that a z column can be
        // filled. The x and y columns are reused, and the new z column starts at zero.
        if (constantPoints.dimensionCount() < 3)
        {
            // We have to make one first, fill it, and add it to the array since we're dealing with arrays,
            // not matrices.
            boundary = new PointArray(new float[][] { boundary.getColumn(0), boundary.getColumn(1), new float[constantPoints.length()]});
        }
        float [] zColumn = boundary.getColumn(2);
        // The same z is used for the whole face, which makes the face a flat polygon.
        Arrays.fill(zColumn, z);

        // Apply the location transform first, then build the interval
        // with the offset transform, so that if the path being extruded
        // is offset, as with shared Y, all the shapes will line up correctly.
        Transform locationTransform = intervalPrimitive.getTransform();
        // The location transform is applied before makeInterval adds the offset. This keeps offset
        // paths, as with shared Y, aligned with the sides.
        boundary = locationTransform.transform(boundary, true, false);

        return Shape3D.makePolygon(IntervalPrimitive.makeInterval(boundary, offsetTransform));
    }

    /**
     * Draws the interval shape
     *
     * @param gp A <code>GraphicsProcessor</code> for drawing the interval
     * @param index The index of the interval that will be drawn
     * @param context A <code>RendererContext</code> to use for drawing the interval
     * @param itemInfo The information about an interval element.
     */
    protected void draw(GraphicsProcessor gp, int index, RendererContext context, ItemInfo itemInfo)
    {
            shapes[index].draw(gp, context, itemInfo, intervalPrimitive);
    }

    /**
     * Checks whether the shape storage has been allocated
     *
     * @return true if the shape array exists, and false otherwise.
     */
    public boolean isPrepared()
    {
        // The array is allocated in the constructor, so this is true from construction on, even
        // before prepare runs.
        return shapes != null;
    }

    /**
     * Gets the z value for the item interval
     *
     * @param index The index within the elements dataset
     *
     * @return The z value used to order intervals for rendering
     */
    public float getItemZ(int index)
    {
        // An interval with no shape falls back to the primitive's default z. A shape without a
        // front face yields NaN.
        if (shapes[index] == null)
            return intervalPrimitive.getDefaultZ();

        Shape3D front = shapes[index].getFront();
        if (front == null)
            return Float.NaN;

        return front.getZ();
    }

    /**
     * Returns the shape that the item uses to label the interval
     *
     * @param interval An interval index
     *
     * @return The interval label shape
     */
    public Shape getLabelShape(int interval)
    {
        if (shapes[interval] == null)
            return null;
        Shape3D front = shapes[interval].getFront();
        // The fill outline is preferred. When the front face has no fill shape, the stroke outline
        // is used.
        Shape shape = front.getFillShape();
        if (shape != null)
            return shape;
        else
            return front.getStrokeShape();
    }

    /**
     * Returns the shape that the item represents
     *
     * @param interval An interval index
     *
     * @return The representative interval Shape
     */
    public Shape getShape(int interval)
    {
        if (shapes[interval] == null)
            return null;
        else
            return shapes[interval].getFront().getFillShape();
    }

    /**
     * Checks whether the interval exists
     *
     * @param interval The index of the element representing the interval
     *
     * @return Whether the interval exists
     */
    public boolean itemExists(int interval)
    {
        // This returns true when a shape was built for the interval.
        return shapes[interval] != null;
    }

    /**
     * Holds the interval indices kept for one key, together with the union of their Y ranges.
     */
    private static final class IntervalRange
    {
        private List indices = new LinkedList();
        private Range range;

        private IntervalRange(Range range, int index)
        {
            this.range = range;
            indices.add(new Integer(index));
        }

        private boolean containsTolerantly(Range other)
        {
            return range.containsTolerantly(other);
        }

        private Range getRange()
        {
            return range;
        }

        private void augmentRange(Range other, int index)
        {
            range = range.union(other);
            indices.add(new Integer(index));
        }

        private void setFlagsForIndices(boolean [] flags)
        {
            for (Iterator iterator1 = indices.iterator(); iterator1.hasNext();)
            {
                int visibleInterval = ((Integer) iterator1.next()).intValue();
                flags[visibleInterval] = true;
            }
        }
    }

    /**
     * A map key under which intervals that differ only in Y compare equal, as long as their
     * rendered width and depth also match exactly.
     */
    private static final class IntervalKey
    {
        private final RowKeyIgnoringY rowKey;
        private final float width;
        private final float depth;

        private IntervalKey(int interval, float width, float depth, IntervalPrimitive primitive)
        {
            this.width = width;

            this.depth = depth;

            rowKey = new RowKeyIgnoringY(primitive.getIntervals(), Y_DIM, interval);
        }

        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (!(o instanceof IntervalKey))
            {
                return false;
            }

            final IntervalKey widthKey = (IntervalKey) o;

            if (depth != widthKey.depth)
            {
                return false;
            }
            if (width != widthKey.width)
            {
                return false;
            }
            if (!rowKey.equals(widthKey.rowKey))
            {
                return false;
            }

            return true;
        }

        public int hashCode()
        {
            int result;
            result = rowKey.hashCode();
            // Zero is hashed as 0. Since equals uses float !=, -0.0 and +0.0 are equal, and this
            // keeps their hashes the same.
            result = 29 * result + (width != +0.0f ? Float.floatToIntBits(width) : 0);
            result = 29 * result + (depth != +0.0f ? Float.floatToIntBits(depth) : 0);
            return result;
        }
    }
}
