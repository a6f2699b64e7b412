/*
 * Stores the place of a guide line as up to nine DataValue attributes plus an expandToFit flag,
 * each read and written by key through the base class, while coordinates, name and labels come
 * from GuideSpecification. Nothing here makes the single-value form and the two-endpoint form
 * exclusive, so setting x and x1 together stores both, and no attribute is required.
 */
package com.qualara.vis.specification.guide;

import com.qualara.vis.specification.DataValue;

/**
 * A guide line: at one data value (x, y or z) across the graph, or between two positions
 * (x1, y1, z1) and (x2, y2, z2); "expandToFit" widens the scales to show it.
 */
public class LineGuideSpecification extends GuideSpecification {

	/**
	 * X, Y and Z are the single-value form; X1 to Z2 below are the two endpoints, where x1 pairs
	 * with y1 and z1 for the first end and x2 with y2 and z2 for the second.
	 */
	private static final String X = "x";
	private static final String Y = "y";
	private static final String Z = "z";
	private static final String X1 = "x1";
	private static final String X2 = "x2";
	private static final String Y1 = "y1";
	private static final String Y2 = "y2";
	private static final String Z1 = "z1";
	private static final String Z2 = "z2";
	private static final String EXPAND_TO_FIT = "expandToFit";

	public LineGuideSpecification() {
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

	public DataValue getZ1() {
		return getAttributeAsDataValue(Z1);
	}

	public void setZ1(final DataValue value) {
		setAttribute(Z1, value);
	}

	public DataValue getZ2() {
		return getAttributeAsDataValue(Z2);
	}

	public void setZ2(final DataValue value) {
		setAttribute(Z2, value);
	}

	/**
	 * Null when never set, which is distinct from an explicit false.
	 */
	public Boolean getExpandToFit() {
		return getAttributeAsBoolean(EXPAND_TO_FIT);
	}

	public void setExpandToFit(final Boolean expand) {
		setAttribute(EXPAND_TO_FIT, expand);
	}
}
