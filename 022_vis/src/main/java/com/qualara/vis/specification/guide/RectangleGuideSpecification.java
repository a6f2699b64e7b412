/*
 * Stores a guide rectangle's two corner positions as four DataValue attributes read and written by
 * key; nothing here orders them, so x1 may be greater than x2, and any corner may be left unset.
 */
package com.qualara.vis.specification.guide;

import com.qualara.vis.specification.DataValue;

/**
 * A guide rectangle between two data positions (x1, y1) and (x2, y2).
 */
public class RectangleGuideSpecification extends GuideSpecification {

	/**
	 * x1 pairs with y1 for one corner and x2 with y2 for the opposite corner.
	 */
	private static final String X1 = "x1";
	private static final String X2 = "x2";
	private static final String Y1 = "y1";
	private static final String Y2 = "y2";

	public RectangleGuideSpecification() {
		super();
	}

	public DataValue getX1() {
		return getAttributeAsDataValue(X1);
	}

	public void setX1(final DataValue value) {
		setAttribute(X1, value);
	}

	public DataValue getX2() {
		return getAttributeAsDataValue(X2);
	}

	public void setX2(final DataValue value) {
		setAttribute(X2, value);
	}

	public DataValue getY1() {
		return getAttributeAsDataValue(Y1);
	}

	public void setY1(final DataValue value) {
		setAttribute(Y1, value);
	}

	public DataValue getY2() {
		return getAttributeAsDataValue(Y2);
	}

	public void setY2(final DataValue value) {
		setAttribute(Y2, value);
	}
}
