/*
 * Closed set of four date and time kinds for FormatSpecification's base format; the final class
 * and private constructor keep these constants the only instances.
 */
package com.qualara.vis.specification.format;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The kind of date or time value a format shows.
 */
public final class DateTimeType extends EnumeratedType {

	public static final DateTimeType DATE = new DateTimeType("date");
	public static final DateTimeType TIME = new DateTimeType("time");
	public static final DateTimeType DATETIME = new DateTimeType("datetime");
	public static final DateTimeType ELAPSEDTIME = new DateTimeType("elapsedTime");

	private DateTimeType(final String value) {
		super(value);
	}
}
