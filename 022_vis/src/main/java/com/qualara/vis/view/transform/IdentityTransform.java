/*
 * Transform that returns its input unchanged in both directions, shared through a single instance.
 */
package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

/**
 * Leaves points where they are.
 */
public final class IdentityTransform extends Transform {

    public static final IdentityTransform IDENTITY = new IdentityTransform();

    private IdentityTransform() {
    }

    @Override
    public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
        return in;
    }

    @Override
    public PointArray inverseTransform(PointArray out) {
        return out;
    }

    /**
     * Chaining after the identity yields the next transform itself, with no composite around it.
     */
    @Override
    public Transform chain(Transform next) {
        return next;
    }
}
