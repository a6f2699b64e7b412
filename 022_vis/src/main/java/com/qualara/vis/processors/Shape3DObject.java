/*
 * Wraps a Shape3D as a drawable 3D object and passes the shape's least z to the base constructor.
 * draw sets clip, info and rotation, then fills the fill shape with an optional pattern. For
 * opaque or near-zero-area fills it also outlines the edges that the stroke does not already
 * cover. It then strokes the stroke shape on top. Obscuring tests against another Shape3DObject
 * compare x-y projections. split clips the fill and stroke points against a ClippingPlane and
 * keeps the inside part. Rows with an infinite coordinate count as breaks: fills skip them, and
 * strokes carry them over as a shared BREAK_POINT.
 */
package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;
import com.qualara.vis.view.primitives.ShapeUtilities;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.util.LinkedList;
import java.util.List;

class Shape3DObject extends Graphics3DObject
{
    /**
     * Final; split builds a new object rather than changing this one.
     */
    final Shape3D shape;
    /**
     * A null fill state or stroke state skips that part of draw. split copies both states to the
     * clipped piece.
     */
    GraphicsState fillState;
    GraphicsState strokeState;

    /**
     * Construct a Shape3DObject.
     *
     * @param state The GraphicsState with graphics properties for this object.
     * @param shape A Shape3D object that contains point, surface normal, and Z information.
     * @param info An item info object that indicates where this shape came from in the graph spec.
     * @param index The index of this object.
     * @param inback Whether to render this object in the background.
     */
    Shape3DObject(GraphicsState state, Shape3D shape, ItemInfo info, int index, boolean inback)
    {
        // getZ() is the least z, or NaN when the points have no z dimension.
        super(state, shape.getZ(), index, info, inback);
        this.shape = shape;
    }

    public void setFillState(GraphicsState paintState)
    {
        this.fillState = paintState;
    }

    protected Range getXExtent()
    {
        return shape.getXextent();
    }

    protected Range getYExtent()
    {
        return shape.getYextent();
    }

    protected Shape getShape()
    {
        final Shape fillShape = shape.getFillShape();
        if (fillShape != null) {
            return fillShape;
        }
        return shape.getStrokeShape();
    }

    Shape3D get3DShape()
    {
        return shape;
    }

    public void setStrokeState(GraphicsState strokeState)
    {
        this.strokeState = strokeState;
    }

    /**
     * @return The minimum Z value of all vertices in this object.
     */
    public double getMinZ()
    {
        // Expects a z extent. getZextent is null for points without a z dimension.
        return shape.getZextent().getMin();
    }
    
    public double getMaxZ()
    {
        return shape.getZextent().getMax();
    }

    public void draw(GraphicsProcessor gproc)
    {
        // Clip, info and rotation are set before any drawing. The rotation is removed at the end
        // so that later objects are not rotated.
        gproc.setClip(state.clip);
        gproc.setInfo(info);
        applyRotation(gproc);

        if (fillState != null) {
            gproc.setPaint(fillState.paint);
            // Pattern index 0 means plain paint. The pattern is reset to 0 right after filling, so
            // the edges and the stroke are not patterned.
            if (fillState.patternIndex > 0) {
                gproc.setPattern(fillState.patternIndex, fillState.patternColor);
            }
            final Shape fillShape = shape.getFillShape();
            if (fillShape != null) {
                GraphicsProcessor.addShapeToInfo(info, fillShape);
                gproc.fill(fillShape);
                gproc.setPattern(0, null);
                // For opaque fills, or fills with area under 0.01 that would hardly show, the
                // outline edges not covered by stroke segments are drawn with a 1-unit butt-capped
                // stroke. Info is cleared while they are drawn and then restored, so the edges are
                // drawn without the item info.
                if (isOpaque() || ShapeUtilities.getArea(fillShape) < 0.01) {
                    final Shape dual = shape.getDualOfStrokeShape();
                    if (dual != null) {
                        gproc.setStroke(FILLED_3D_EDGE_STROKE);
                        gproc.setInfo(null);
                        gproc.draw(dual);
                        gproc.setInfo(info);
                    }
                }
            }
        }
        // The stroke comes after the fill, so the outline is painted over it.
        if (strokeState != null) {
            final Shape strokeShape = shape.getStrokeShape();
            if (strokeShape != null) {
                GraphicsProcessor.addShapeToInfo(info, strokeShape);
                gproc.setStroke(strokeState.stroke);
                gproc.setPaint(strokeState.paint);
                gproc.draw(strokeShape);
            }
        }
        removeRotation(gproc);
    }

    static final BasicStroke FILLED_3D_EDGE_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return shape.toString();
    }

    public boolean isObscuredBy(Graphics3DObject container)
    {
        // Against another Shape3DObject, obscured means this shape's x-y projection lies wholly
        // inside the other's. Other object types fall back to the base test.
        if (container instanceof Shape3DObject) {
            final Shape3DObject shape3DObject = (Shape3DObject)container;
            return shape.isProjectionContainedBy(shape3DObject.shape);
        }
        return super.isObscuredBy(container);
    }

    protected ClippingPlane getClippingPlane(boolean inFront)
    {
        return ClippingPlane.makeClippingPlane(shape.getPoints(), inFront);
    }

    public Range getZExtent()
    {
        return shape.getZextent();
    }

    protected float[][] getPoints()
    {
        return shape.getPoints().getData();
    }

    protected boolean isSplittable()
    {
        return true;
    }

    /**
     * Returns this object unchanged when no checked point is outside the plane. Otherwise it
     * returns a new object holding only the inside part, with the same info, index, state,
     * background flag, fill state and stroke state. Returns null when the clipped points cannot
     * form a polygon. For example, a fill lying wholly outside clips to zero points, and
     * makePolygon rejects fewer than three.
     */
    public Graphics3DObject split(ClippingPlane plane)
    {
        if (!needsSplit(plane)) {
            return this;
        }
        Shape3D shape3d = Shape3D.makePolygon(makeFill(plane), makeStroke(plane));
        if (shape3d != null) {
            Shape3DObject splitObj = create3DShape(shape3d, info, index, state, isInBack());
            splitObj.fillState = fillState;
            splitObj.strokeState = strokeState;
            return splitObj;
        }
        return null;
    }

    /**
     * Fast check to determine if a shape needs to be split to a plane.
     */
    private boolean needsSplit(ClippingPlane plane)
    {
        // Only rows that SMath.isValid accepts are tested against the plane, so rejected rows
        // never trigger a split.
        final PointArray fillPoints = shape.getFillPoints();
        final PointArray strokePoints = shape.getStrokePoints();
        if (fillPoints != null) {
            for (int i = 0; i < fillPoints.length(); i++) {
                final float[] data = fillPoints.getRow(i);
                if (SMath.isValid(data)) {
                    if (!plane.inside(data)) {
                        return true;
                    }
                }
            }
        }
        if (strokePoints != null) {
            for (int i = 0; i < strokePoints.length(); i++) {
                final float[] data = strokePoints.getRow(i);
                if (SMath.isValid(data)) {
                    if (!plane.inside(data)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Clips the fill ring against the plane one edge at a time. prev starts at the last point, so
     * the closing edge from last to first is clipped too. For each edge: inside to inside adds the
     * end point; outside to inside adds the crossing, then the end point; inside to outside adds
     * the crossing; outside to outside adds nothing. Both crossing calls pass the inside point
     * first.
     */
    private PointArray makeFill(ClippingPlane plane)
    {
        List<float[]> pts = new LinkedList<float[]>();
        PointArray fillPoints = shape.getFillPoints();
        if (fillPoints == null) {
            return null;
        }
        fillPoints = new PointArray(fillPoints.getData());
        float[] prev = getLastPoint(fillPoints);
        if (prev == null) {
            // An empty fill clips to an empty array, which makePolygon then rejects.
            return new PointArray(3, 0);
        }
        boolean prevIn = plane.inside(prev);
        boolean addFirstPoint = false;
        for (int i = 0; i < fillPoints.length(); i++) {
            final float[] next = fillPoints.getRow(i);
            // Break rows are skipped without updating prev, so the edge runs from the last point
            // before the break to the first point after it.
            if (isBreak(next)) {
                // breaks are skipped
                continue;
            }
            else {
                boolean isNextIn = plane.inside(next);
                if (prevIn && isNextIn) {
                    // both inside
                    pts.add(next);
                }
                else if (!prevIn && isNextIn) {
                    // intersection point = intersect(outside,inside)
                    final float[] intersect = plane.intersect(next, prev);
                    if (pts.isEmpty()) {
                        addFirstPoint = true;
                    }
                    pts.add(intersect);
                    // inside point
                    pts.add(next);
                }
                else if (prevIn && !isNextIn) {
                    // intersection point = intersect(inside,outside)
                    final float[] intersect = plane.intersect(prev, next);
                    if (pts.isEmpty()) {
                        addFirstPoint = true;
                    }
                    pts.add(intersect);
                }
                prev = next;
                prevIn = isNextIn;
            }
        }
        // When the output began with a crossing, that crossing is repeated at the end to close the
        // ring. Example: a square with A out, B in, C in and D out gives I(A,B), B, C, I(C,D),
        // I(A,B).
        if (addFirstPoint) {
            pts.add(getFirstValidPoint(pts));
        }
        return listToPointArray(pts);
    }

    /**
     * Clips the stroke points as a chain of segments, starting from the last point as makeFill
     * does, but keeps gaps. Each break row, and each place where the path re-enters the inside or
     * leaves it, becomes a single BREAK_POINT, so the clipped pieces become separate sub-paths.
     */
    private PointArray makeStroke(ClippingPlane plane)
    {
        List<float[]> pts = new LinkedList<float[]>();
        PointArray strokePoints = shape.getStrokePoints();
        if (strokePoints == null) {
            return null;
        }
        strokePoints = new PointArray(strokePoints.getData());
        float[] prev = getLastPoint(strokePoints);
        if (prev == null) {
            return new PointArray(3, 0);
        }
        boolean prevIn = plane.inside(prev);
        boolean addFirstPoint = false;
        boolean prevIsBreak = false;
        for (int i = 0; i < strokePoints.length(); i++) {
            final float[] p = strokePoints.getRow(i);
            if (isBreak(p)) {
                addBreakPoint(pts);
                prevIsBreak = true;
            }
            else {
                boolean in = plane.inside(p);
                if (prevIn && in) {
                    // both inside
                    pts.add(p);
                }
                else if (!prevIn && in) {
                    // intersection point = intersect(outside,inside)
                    final float[] intersect = plane.intersect(p, prev);
                    // A break before the entry crossing separates this piece from any earlier one.
                    // addBreakPoint adds none at the start of the list.
                    addBreakPoint(pts);
                    // No crossing point is added when the outside point is itself a break or came
                    // right after one.
                    if (!prevIsBreak && !isBreak(prev)) {
                        pts.add(intersect);
                    }
                    // inside point
                    pts.add(p);
                }
                else if (prevIn && !in) {
                    // intersection point = intersect(inside,outside)
                    final float[] intersect = plane.intersect(prev, p);
                    if (pts.isEmpty()) {
                        addFirstPoint = true;
                    }
                    // Just after a break there is no segment leading out, so only the break marker
                    // is added.
                    if (!prevIsBreak) {
                        pts.add(intersect);
                    }
                    addBreakPoint(pts);
                }
                prev = p;
                prevIn = in;
                prevIsBreak = false;
            }
        }
        if (addFirstPoint) {
            // When the output began with an exit crossing, the first non-break point is appended,
            // as in makeFill.
            pts.add(getFirstValidPoint(pts));
        }
        return listToPointArray(pts);
    }

    /**
     * Adds BREAK_POINT only after at least one point and never twice in a row. The check uses
     * identity with the shared instance.
     */
    private void addBreakPoint(List<float[]> pts)
    {
        final int size = pts.size();
        if (size > 0 && pts.get(size - 1) != BREAK_POINT) {
            pts.add(BREAK_POINT);
        }
    }

    /**
     * First entry that is not the BREAK_POINT instance, or null when the list holds only breaks or
     * nothing.
     */
    private float[] getFirstValidPoint(List pts)
    {
        for (float[] dbls : (List<float[]>)pts)
        {
            if (dbls != BREAK_POINT) {
                return dbls;
            }
        }
        return null;
    }

    /**
     * Any infinite coordinate marks a break; NaN does not.
     */
    private boolean isBreak(float[] p)
    {
        for (float testp : p)
        {
            if (Float.isInfinite(testp)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single shared instance, so identity comparison finds inserted breaks. Its three infinite
     * coordinates also satisfy isBreak.
     */
    private final static float[] BREAK_POINT = new float[] { Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY };

    /**
     * Null for an empty array; makeFill and makeStroke then return an empty three-dimension array.
     */
    private float[] getLastPoint(PointArray points)
    {
        final int i = points.length() - 1;
        if (i < 0) {
            return null;
        }
        return points.getRow(i);
    }

    /**
     * Builds a three-dimension array with one point per list entry, setting each point from a
     * float[] of x, y and z.
     */
    private PointArray listToPointArray(List<float[]> polygon)
    {
        PointArray pa = new PointArray(3, polygon.size());
        for (int i = 0; i < polygon.size(); i++) {
            pa.setRow(i, polygon.get(i));
        }
        return pa;
    }
}
