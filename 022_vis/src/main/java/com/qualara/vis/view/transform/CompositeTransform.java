/*
 * Chains two transforms: points pass through the first, then the second, and are inverted back
 * through the second, then the first; the other queries combine both parts or defer to the first.
 */
package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

import java.awt.geom.NoninvertibleTransformException;

/**
 * One transform followed by another.
 */
public class CompositeTransform extends Transform {

    private final Transform first;
    private final Transform second;

    public CompositeTransform(Transform first, Transform second) {
        this.first = first;
        this.second = second;
    }

    public Transform getFirstTransform() {
        return first;
    }

    public Transform getSecondTransform() {
        return second;
    }

    @Override
    public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
        // Both stages get the same munge and polygon flags.
        return second.transform(first.transform(in, munge, isPolygonal), munge, isPolygonal);
    }

    @Override
    public PointArray transformPoints(PointArray in) {
        return second.transformPoints(first.transformPoints(in));
    }

    @Override
    public PointArray inverseTransform(PointArray out) throws NoninvertibleTransformException {
        // The order is reversed because the second map must be undone before the first can be.
        return first.inverseTransform(second.inverseTransform(out));
    }

    @Override
    public boolean canClip() {
        return first.canClip() && second.canClip();
    }

    @Override
    public float[] getAxesBoundsInZeroToOneUnits() {
        return first.getAxesBoundsInZeroToOneUnits();
    }

    @Override
    public int getMinimumInputCoordinateCount(int count) {
        // The count the second stage needs is fed to the first, so the result covers what both
        // stages require.
        return first.getMinimumInputCoordinateCount(second.getMinimumInputCoordinateCount(count));
    }
}
