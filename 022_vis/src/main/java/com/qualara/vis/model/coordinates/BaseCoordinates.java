package com.qualara.vis.model.coordinates;

import com.qualara.vis.util.Immutable;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.OurAffineTransform;
import com.qualara.vis.view.transform.Transform;

import java.awt.geom.Dimension2D;

/**
 * A dummy set of coordinates which is the base of the chain of coordinates.
 */
@Immutable
public class BaseCoordinates extends Coordinates {

	/**
	 * Number of dimensions
	 */
	private final int dimensionCount;

	/**
	 * Create an instance.
	 * @param dimensionCount number of dimensions
	 */
	public BaseCoordinates(int dimensionCount) {
		// There is nothing below the base, so the chain ends here with a null link; every
		// inherited method that delegates to the chained coordinates must be overridden in this
		// class.
		super(null);
		this.dimensionCount = dimensionCount;
	}

	/**
	 * @see com.qualara.vis.model.coordinates.Coordinates#getBaseTransform(java.awt.geom.Dimension2D, com.qualara.vis.util.Range, com.qualara.vis.util.Range)
	 */
	@Override
	public Transform getBaseTransform(Dimension2D panelDimension, Range xRange,
			Range yRange) {
		
		return new OurAffineTransform();
	}

	/**
	 * @see com.qualara.vis.model.coordinates.Coordinates#getTransform(java.awt.geom.Dimension2D, com.qualara.vis.util.Range, com.qualara.vis.util.Range, com.qualara.vis.model.coordinates.AlternatingContext)
	 */
	@Override
	public Transform getTransform(Dimension2D size, Range xRange, Range yRange, AlternatingContext alternatingContext) {
		
		// Only an identity transform is returned, so the outer coordinates' transforms compose
		// onto the identity and the recursion stops here.
		return new OurAffineTransform();
	}

	@Override
	public boolean keepSquare() {
		
		return false;
	}

	@Override
	public Double getPreferredAspectRatio(double minWide, double minHigh) {
		
		return null;
	}

	@Override
	public boolean requiresInsideAxes() {
		
		return false;
	}

	/**
	 * @see com.qualara.vis.model.coordinates.Coordinates#getNumDimensions()
	 */
	@Override
	public int getNumDimensions() {
		
		return dimensionCount;
	}

	/**
	 * @see com.qualara.vis.model.coordinates.Coordinates#isXYTransposed()
	 */
	@Override
	public boolean isXYTransposed() {
		
		return false;
	}

	/**
	 * @see com.qualara.vis.model.coordinates.Coordinates#getWrappingUnits()
	 */
	@Override
	public int getWrappingUnits() {
		// If we've come all the way down the chain and haven't found a non-1 value,
		// then use 1.
		return 1;
	}

	/**
	 * @see com.qualara.vis.model.coordinates.Coordinates#isBaseCoordinates()
	 */
	@Override
	public boolean isBaseCoordinates() {
		// This is the only class shown that returns true, which makes it the marker for the end of
		// the chain.
		return true;
	}

	/**
	 * @see com.qualara.vis.model.coordinates.Coordinates#projectsInto2D()
	 */
	@Override
	public boolean projectsInto2D() {
		// The base is the default at the bottom of the delegation, so coordinates project into 2D
		// only when some outer layer overrides this.
		return false;
	}

	@Override
	public boolean keepsPointsAsPoints() {
		// The base does not explode points, so a chain keeps points as points unless an outer
		// layer says otherwise.
		return true;
	}

}
