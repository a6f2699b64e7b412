package com.qualara.vis.model.coordinates;

import com.qualara.vis.specification.coordinate.InsetTransformSpecification;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.OurAffineTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Shrinks the drawing into the panel, leaving the inset (a fraction of the panel, 10% when not
 * given) free on every side.
 */
class InsetCoordinates extends Coordinates {

    private final float inset;

    InsetCoordinates(Coordinates c, InsetTransformSpecification spec) {
        super(c);
        // The inset is clamped to 0..0.49 so that the scale 1 - 2 * inset stays positive. For
        // example, 0.1 leaves 80% of each side for the drawing.
        inset = (float) Math.min(0.49, Math.max(0, ParameterUtil.get(spec.getInset(), 0.1)));
    }

    @Override
    protected Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
        OurAffineTransform transform = new OurAffineTransform();
        transform.translate(inset, inset);
        transform.scale(1 - 2 * inset, 1 - 2 * inset);
        return transform;
    }
}
