package com.qualara.vis.specification.format;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Whether a day is shown as the day of the month or the day of the year.
 */
public final class DayRepresentationType extends EnumeratedType {

	public static final DayRepresentationType MONTH = new DayRepresentationType("month");
	public static final DayRepresentationType YEAR = new DayRepresentationType("year");

	/**
	 * The constructor is private, so MONTH and YEAR are the only choices.
	 */
	private DayRepresentationType(final String value) {
		super(value);
	}
}
