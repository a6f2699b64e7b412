package com.qualara.vis.specification.coordinate;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.dimension.DimensionSpecification;

/**
 * A coordinate system: its dimensions, and the transformations (polar, map projection, 3-D
 * rotation, ...) applied to them in order.
 */
public class CoordinatesSpecification extends AbstractSpecification {

	public CoordinatesSpecification() {
		super();
	}

	/**
	 * @param dimensions the number of dimensions to make
	 */
	public CoordinatesSpecification(int dimensions) {
		this();
		// A count of zero or less makes no dimensions; each one made is a fresh
		// DimensionSpecification.
		for (int i = 0; i < dimensions; i++) {
			addDimension(new DimensionSpecification());
		}
	}

	/**
	 * @param dimensions the number of dimensions to make
	 * @param sameRatio whether the dimensions keep one scale, as a map's do
	 */
	public CoordinatesSpecification(int dimensions, boolean sameRatio) {
		this(dimensions);
		// Added after the dimensions, so (2, true) gives two dimensions and one same-ratio
		// transform, ahead of any added later.
		if (sameRatio) {
			addCoordinateTransform(new SameRatioCoordinateSpecification());
		}
	}

	public void addDimension(DimensionSpecification dimension) {
		add(dimension);
	}

	public DimensionSpecification[] getDimensionSpecifications() {
		return getChildrenAsArray(DimensionSpecification.class);
	}

	/**
	 * Adds a transformation after the ones the coordinates have.
	 */
	public void addCoordinateTransform(CoordinateTransformSpecification transform) {
		add(transform);
	}

	public CoordinateTransformSpecification[] getCoordinateTransformSpecifications() {
		return getChildrenAsArray(CoordinateTransformSpecification.class);
	}
}
