/*
 * Defines the kinds of a data value; each constant registers with EnumeratedType under its text,
 * so get can find it again from VizML.
 */
package com.qualara.vis.specification;

/**
 * The kinds of value a data value holds.
 */
public final class DataValueType extends EnumeratedType {

	public static final DataValueType STRING = new DataValueType("string");
	public static final DataValueType DOUBLE = new DataValueType("double");
	public static final DataValueType DATE = new DataValueType("date");
	public static final DataValueType DAYS = new DataValueType("days");
	public static final DataValueType SECONDS = new DataValueType("seconds");

	/**
	 * Private, so these five are the only constants of the type.
	 */
	private DataValueType(String value) {
		super(value);
	}
}
