package com.qualara.vis.specification;

/**
 * The units of a duration, each with its length in seconds (a month and a year are taken at
 * their average length in the Gregorian calendar).
 */
public final class DurationUnitType extends EnumeratedType {

	public static final DurationUnitType SECOND = new DurationUnitType("second", 1);
	public static final DurationUnitType MINUTE = new DurationUnitType("minute", 60);
	public static final DurationUnitType HOUR = new DurationUnitType("hour", 3600);
	public static final DurationUnitType DAY = new DurationUnitType("day", 86400);
	public static final DurationUnitType WEEK = new DurationUnitType("week", 7 * 86400);
	/**
	 * A month is a twelfth of the average year: 365.2425 * 86400 / 12 = 2629746 seconds.
	 */
	public static final DurationUnitType MONTH = new DurationUnitType("month", 365.2425 * 86400 / 12);
	/**
	 * 365.2425 * 86400 = 31556952 seconds. Fractional lengths like this are why the field is a
	 * double.
	 */
	public static final DurationUnitType YEAR = new DurationUnitType("year", 365.2425 * 86400);

	private final double seconds;

	private DurationUnitType(String value, double seconds) {
		super(value);
		this.seconds = seconds;
	}

	public double getNumberOfSeconds() {
		return seconds;
	}
}
