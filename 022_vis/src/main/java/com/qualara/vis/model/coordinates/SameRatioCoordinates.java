package com.qualara.vis.model.coordinates;

import com.qualara.vis.specification.coordinate.SameRatioCoordinateSpecification;
import com.qualara.vis.util.ParameterUtil;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.IdentityTransform;
import com.qualara.vis.view.transform.SameRatioTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * Coordinates that tell cartesian coordinates to keep the same scale
 * in both dimensions.
 */
class SameRatioCoordinates extends Coordinates {

	/**
	 * Whether to center ranges on the ideal endpoints.
	 */
	private final boolean center;

	SameRatioCoordinates(Coordinates c, SameRatioCoordinateSpecification spec) {
		super(c);
		// When the specification leaves this unset, the ranges are not centred.
		center = ParameterUtil.get(spec.getCentered(), false);
	}

	/**
	 * @see com.qualara.vis.model.coordinates.Coordinates#getBaseTransform(java.awt.geom.Dimension2D, com.qualara.vis.util.Range, com.qualara.vis.util.Range)
	 */
	@Override
	public Transform getBaseTransform(Dimension2D panelDimension, Range xRange, Range yRange) {
		// Equal scaling needs both numeric ranges; with a categorical axis nothing is scaled.
		if ( xRange == null || yRange == null )
			return IdentityTransform.IDENTITY;
		return new SameRatioTransform(panelDimension, xRange.getRange(), yRange.getRange(), center);
	}
	
	public Double getPreferredAspectRatio(double panelWidth, double panelHeight) {
		// Height over width matches the panel, e.g. 400 wide by 300 high gives 0.75; a zero width
		// gives infinity or NaN.
		return panelHeight / panelWidth;
		
	}

}
