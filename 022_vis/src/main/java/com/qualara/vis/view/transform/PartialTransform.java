package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

import java.awt.geom.NoninvertibleTransformException;

/**
 * A coordinate transform that applies along an axis only: for an axis drawn outside the
 * coordinate system, positions along the axis follow the coordinate transform, while across it
 * the axis keeps its own (untransformed) place.
 */
public class PartialTransform extends Transform {

    private final Transform transform;
    private final int transformedAxis;
    private final int axis;

    /**
     * @param transform the coordinate transform
     * @param transformedAxis the output dimension across the axis where it lies after the transform
     * @param axis the input dimension across the axis where it lies before it
     */
    public PartialTransform(Transform transform, int transformedAxis, int axis) {
        this.transform = transform;
        this.transformedAxis = transformedAxis;
        this.axis = axis;
    }

    @Override
    public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
        // The across values are copied first, because the coordinate transform may change its
        // input in place.
        float[] across = in.getColumn(axis).clone();
        // The clone leaves the caller's points unchanged. Munging is off so that no points are
        // added and indices keep matching.
        PointArray out = transform.transform((PointArray) in.clone(), false, isPolygonal);
        // If the transform changed the point count, the across values no longer line up with
        // points, so the output is returned without them.
        if (out.length() != across.length) {
            return out;
        }
        for (int i = 0; i < across.length; i++) {
            out.set(transformedAxis, i, across[i]);
        }
        return out;
    }

    @Override
    public PointArray inverseTransform(PointArray out) throws NoninvertibleTransformException {
        float[] across = out.getColumn(transformedAxis).clone();
        PointArray in = transform.inverseTransform((PointArray) out.clone());
        // Only as many points as both arrays hold get their across value back.
        for (int i = 0; i < across.length && i < in.length(); i++) {
            in.set(axis, i, across[i]);
        }
        return in;
    }

    @Override
    public boolean canClip() {
        // Clipping is allowed exactly when the wrapped transform allows it.
        return transform.canClip();
    }

    @Override
    public int getMinimumInputCoordinateCount(int count) {
        return transform.getMinimumInputCoordinateCount(count);
    }
}
