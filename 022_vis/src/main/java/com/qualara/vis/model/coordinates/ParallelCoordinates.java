package com.qualara.vis.model.coordinates;

import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.ParallelTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Parallel coordinates: every dimension of the chained coordinates gets its own vertical axis,
 * side by side, and a point becomes a line across the axes.
 */
class ParallelCoordinates extends Coordinates {

    ParallelCoordinates(Coordinates c) {
        super(c);
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
        // There is one axis per dimension of the chained coordinates, counted when the transform
        // is made.
        return new ParallelTransform(getChained().getNumDimensions());
    }

    @Override
    public boolean projectsInto2D() {
        return true;
    }

    @Override
    public boolean keepsPointsAsPoints() {
        // A point becomes a line across the axes, so points do not stay points.
        return false;
    }

    @Override
    public boolean requiresInsideAxes() {
        return true;
    }
}
