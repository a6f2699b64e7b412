/*
 * Stores a guide point's position as three DataValue attributes read and written by key; z is kept
 * like x and y, and nothing here requires any of them or checks that the graph is 3-D.
 */
package com.qualara.vis.specification.guide;

import com.qualara.vis.specification.DataValue;

/**
 * A guide point at a data position (x, y and, in 3-D, z).
 */
public class PointGuideSpecification extends GuideSpecification {

	private static final String X = "x";
	private static final String Y = "y";
	private static final String Z = "z";

	public PointGuideSpecification() {
		super();
	}

	public DataValue getX() {
		return getAttributeAsDataValue(X);
	}

	public void setX(final DataValue value) {
		setAttribute(X, value);
	}

	public DataValue getY() {
		return getAttributeAsDataValue(Y);
	}

	public void setY(final DataValue value) {
		setAttribute(Y, value);
	}

	public DataValue getZ() {
		return getAttributeAsDataValue(Z);
	}

	public void setZ(final DataValue value) {
		setAttribute(Z, value);
	}
}
