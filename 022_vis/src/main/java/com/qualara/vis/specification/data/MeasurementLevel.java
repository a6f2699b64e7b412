package com.qualara.vis.specification.data;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The measurement levels of a variable, from the weakest (nominal) to the strongest (interval).
 */
public final class MeasurementLevel extends EnumeratedType {

	public static final MeasurementLevel nominal = new MeasurementLevel("nominal", 0);
	public static final MeasurementLevel ordinal = new MeasurementLevel("ordinal", 1);
	public static final MeasurementLevel interval = new MeasurementLevel("interval", 2);

	private final int strength;

	private MeasurementLevel(String value, int strength) {
		super(value);
		this.strength = strength;
	}

	public static MeasurementLevel get(String value) {
		return EnumeratedType.get(value, MeasurementLevel.class);
	}

	/**
	 * @return true when this level is stronger than the other; every level is stronger than none
	 */
	public boolean strongerThan(MeasurementLevel other) {
		// Strict: e.g. ordinal (1) is stronger than nominal (0), but no level is stronger than
		// itself.
		return other == null || strength > other.strength;
	}
}
