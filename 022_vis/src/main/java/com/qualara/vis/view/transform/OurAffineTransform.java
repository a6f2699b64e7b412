package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * An affine map of x and y (dimensions 0 and 1); other dimensions are left alone. Starts as the
 * identity; scale and translate apply before what is already there, as AffineTransform's do.
 */
public class OurAffineTransform extends Transform {

    private final AffineTransform affine = new AffineTransform();

    public OurAffineTransform() {
    }

    public void scale(float sx, float sy) {
        affine.scale(sx, sy);
    }

    public void translate(float tx, float ty) {
        affine.translate(tx, ty);
    }

    @Override
    public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
        return apply(affine, in);
    }

    @Override
    public PointArray inverseTransform(PointArray out) throws NoninvertibleTransformException {
        // The inverse is built on every call, so scale and translate calls made later still count.
        // A zero scale makes it throw NoninvertibleTransformException.
        return apply(affine.createInverse(), out);
    }

    private static PointArray apply(AffineTransform transform, PointArray points) {
        // One point object is reused for every point. AffineTransform.transform allows the source
        // and destination to be the same object.
        Point2D.Float p = new Point2D.Float();
        for (int i = 0; i < points.length(); i++) {
            p.setLocation(points.get(0, i), points.get(1, i));
            transform.transform(p, p);
            points.set(0, i, p.x);
            points.set(1, i, p.y);
        }
        return points;
    }
}
