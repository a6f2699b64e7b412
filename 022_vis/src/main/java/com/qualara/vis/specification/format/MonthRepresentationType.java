package com.qualara.vis.specification.format;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How a month is shown: as a padded number, a short name or a long name.
 */
public final class MonthRepresentationType extends EnumeratedType {

	public static final MonthRepresentationType PADDED_NUMBER = new MonthRepresentationType("paddedNumber");
	public static final MonthRepresentationType SHORT_NAME = new MonthRepresentationType("shortName");
	public static final MonthRepresentationType LONG_NAME = new MonthRepresentationType("longName");

	/**
	 * The constructor is private, so these three forms are the only values.
	 */
	private MonthRepresentationType(final String value) {
		super(value);
	}
}
