package com.qualara.vis.specification;

/**
 * The units a length is given in.
 */
public final class UnitType extends EnumeratedType {

	/**
	 * The constructor is private, so these two units are the only ones.
	 */
	public static final UnitType PX = new UnitType("px");
	public static final UnitType PERCENT = new UnitType("%");

	private UnitType(String value) {
		super(value);
	}
}
