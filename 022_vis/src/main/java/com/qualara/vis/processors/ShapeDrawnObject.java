package com.qualara.vis.processors;

import com.qualara.vis.ItemInfo;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A flat item of a 3-D drawing: a 2-D shape at one depth, drawn as an outline with the stroke
 * and paint of its graphics state. Flat items are not cut; their plane is the depth they lie at.
 */
class ShapeDrawnObject extends Graphics3DObject {

    private final Shape shape;

    ShapeDrawnObject(Shape shape, ItemInfo info, float z, int index, GraphicsState state, boolean isInBack) {
        super(state, z, index, info, isInBack);
        this.shape = shape;
    }

    public void draw(GraphicsProcessor processor) {
        prepare(processor);
        processor.setStroke(state.stroke);
        processor.draw(shape);
        // Undoes the rotation applied in prepare, so it does not carry over to the next object.
        removeRotation(processor);
    }

    /** Sets clip, item, paint and rotation of the state on the processor. */
    protected void prepare(GraphicsProcessor processor) {
        // Set even when null.
        processor.setClip(state.clip);
        processor.setInfo(info);
        processor.setPaint(state.paint);
        applyRotation(processor);
    }

    public Graphics3DObject split(ClippingPlane plane) {
        // Flat items are never cut, matching isSplittable.
        return this;
    }

    protected ClippingPlane getClippingPlane(boolean usePolygons) {
        // The four corners all lie at depth z, so the plane is one of constant depth.
        return ClippingPlane.makeClippingPlane(new PointArray(getPoints()), usePolygons);
    }

    protected Range getXExtent() {
        // Goes through getShape, so subclasses that override it change the extents.
        Rectangle2D r = getShape().getBounds2D();
        return new Range(r.getMinX(), r.getMaxX());
    }

    protected Range getYExtent() {
        Rectangle2D r = getShape().getBounds2D();
        return new Range(r.getMinY(), r.getMaxY());
    }

    protected boolean isSplittable() {
        return false;
    }

    /** @return the corners of the shape's bounds at the object's depth (x, y, z rows of columns) */
    protected float[][] getPoints() {
        Rectangle2D r = getShape().getBounds2D();
        float x0 = (float) r.getMinX(), x1 = (float) r.getMaxX(), y0 = (float) r.getMinY(), y1 = (float) r.getMaxY();
        // Corners in order around the rectangle: bounds 0..4 by 0..2 at z 3 give (0,0,3), (4,0,3),
        // (4,2,3), (0,2,3).
        return new float[][] { { x0, x1, x1, x0 }, { y0, y0, y1, y1 }, { z, z, z, z } };
    }

    protected Shape getShape() {
        return shape;
    }
}
