package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * Takes points from one coordinate space to another: dimension 0 is x and dimension 1 is y;
 * further dimensions ride along. Transforms chain: the output of one is the input of the next.
 */
public abstract class Transform {

    /** Axis bounds closer than this to 0 or 1 count as lying on the edge. */
    private static final float EDGE_TOLERANCE = 1.0E-4f;

    /**
     * @param in the points; may be changed in place and returned
     * @param munge whether curved images of straight segments get extra points
     * @param isPolygonal whether the points outline a closed shape
     */
    public abstract PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal);

    /** Maps points back to the input space. */
    public abstract PointArray inverseTransform(PointArray out) throws NoninvertibleTransformException;

    public PointArray transform(PointArray in, boolean munge, boolean isPolygonal) {
        // Callers go through transform; subclasses supply transformArray.
        return transformArray(in, munge, isPolygonal);
    }

    /**
     * @return the points for a symbol each: where the transform makes a point many, its points
     *         follow each other, with nothing between one point's and the next's
     */
    public PointArray transformPoints(PointArray in) {
        // By default each input point gives one output point, so unmunged transform output already
        // fits. Transforms that turn a point into many override this.
        return transform(in, false, false);
    }

    public Point2D transformPoint(Point2D point) {
        // The array is indexed by dimension first, so the outer arrays are x and y with one point
        // each.
        PointArray result = transform(new PointArray(new float[][] { { (float) point.getX() }, { (float) point.getY() } }), false, false);
        return new Point2D.Float(result.get(0, 0), result.get(1, 0));
    }

    /**
     * @return the given transform followed by this one (as its callers compose: the cell's
     *         transform chains the coordinates' transform, which runs first; an outer coordinate
     *         layer chains the inner ones)
     */
    public Transform chain(Transform inner) {
        // The inner transform is applied first, then this one.
        return new CompositeTransform(inner, this);
    }

    /** @return whether shapes may be clipped after this transform (true unless it bends lines) */
    public boolean canClip() {
        // Transforms that bend straight lines return false.
        return true;
    }

    /**
     * @return the bounds {minX, minY, maxX, maxY} of the axes in 0..1 units where the transform
     *         fixes them (maps), else null
     */
    public float[] getAxesBoundsInZeroToOneUnits() {
        return null;
    }

    /**
     * @param count the number of coordinates the caller has
     * @return how many input coordinates the transform needs of them
     */
    public int getMinimumInputCoordinateCount(int count) {
        // By default all the caller's coordinates are needed.
        return count;
    }

    /** A bound just outside 0..1 (by rounding) is moved in onto the edge. */
    protected float shiftInIfNeeded(float value) {
        // For example, -0.00005 becomes 0, while -0.001 stays as it is.
        if (value < 0 && value > -EDGE_TOLERANCE) {
            return 0;
        }
        if (value > 1 && value < 1 + EDGE_TOLERANCE) {
            return 1;
        }
        return value;
    }

    /** A bound just inside 0..1 (by rounding) is moved out onto the edge. */
    protected float shiftOutIfNeeded(float value) {
        // For example, 0.99995 becomes 1, while 0.999 stays as it is.
        if (value > 0 && value < EDGE_TOLERANCE) {
            return 0;
        }
        if (value < 1 && value > 1 - EDGE_TOLERANCE) {
            return 1;
        }
        return value;
    }
}
