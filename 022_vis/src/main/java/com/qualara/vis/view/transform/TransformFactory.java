package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

/**
 * Makes the small transforms the primitives put in front of or after their location transform.
 */
public final class TransformFactory {

    /**
     * Only static factory methods are offered, so no instances are made.
     */
    private TransformFactory() {
    }

    /**
     * @param offsetVector the unit direction of an offset (x, y and optionally z); null for none
     * @param amount how far the offset moved the item along that direction
     * @return a transform that moves points back by the offset, i.e. by -amount along the vector;
     *         the identity when there is nothing to move
     */
    public static Transform makeReverseOffsetTransform(float[] offsetVector, float amount) {
        // A null vector, or a zero or NaN amount, moves nothing.
        if (offsetVector == null || amount == 0 || Float.isNaN(amount)) {
            return IdentityTransform.IDENTITY;
        }
        final float[] shift = new float[offsetVector.length];
        for (int d = 0; d < shift.length; d++) {
            // A vector of (0, 1) with amount 5 gives a shift of (0, -5).
            shift[d] = -amount * offsetVector[d];
        }
        return new Transform() {
            @Override
            public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
                return translate(in, shift, 1);
            }

            @Override
            public PointArray inverseTransform(PointArray out) {
                // The inverse adds the offset back.
                return translate(out, shift, -1);
            }
        };
    }

    private static PointArray translate(PointArray points, float[] shift, int sign) {
        // Only dimensions present in both are moved. A 3-element vector on 2-dimensional points
        // leaves z out.
        int dims = Math.min(points.dimensionCount(), shift.length);
        for (int d = 0; d < dims; d++) {
            float s = sign * shift[d];
            for (int i = 0; i < points.length(); i++) {
                points.set(d, i, points.get(d, i) + s);
            }
        }
        return points;
    }
}
