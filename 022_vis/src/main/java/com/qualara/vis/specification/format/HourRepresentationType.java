package com.qualara.vis.specification.format;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How hours are shown: on a 12 or 24 hour clock, or on a 12 hour clock with am/pm.
 */
public final class HourRepresentationType extends EnumeratedType {

	public static final HourRepresentationType AS_12 = new HourRepresentationType("12");
	public static final HourRepresentationType AS_24 = new HourRepresentationType("24");
	/**
	 * AS_12 and AMPM both use a 12 hour clock. Only AMPM adds the am/pm marker.
	 */
	public static final HourRepresentationType AMPM = new HourRepresentationType("ampm");

	private HourRepresentationType(final String value) {
		super(value);
	}
}
