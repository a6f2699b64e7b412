package com.qualara.vis.specification;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A value given in a specification: a number, a date, a duration in days or seconds, or text.
 * Dates are written as yyyy-MM-dd, or yyyy-MM-dd'T'HH:mm:ss when they have a time of day.
 */
public final class DataValue {

	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ss";

	private final DataValueType type;
	private final double number;
	private final Date date;
	private final String text;

	/**
	 * Reads the text as a number when it is one, else as a date when it is one, else as text.
	 */
	public DataValue(String value) {
		// A number is tried first. Text that is neither a number nor a date becomes a STRING
		// value.
		this(value, typeOf(value));
	}

	/**
	 * @throws ConversionException when the text is not of the type
	 */
	public DataValue(String value, DataValueType type) {
		this.type = type;
		this.text = value;
		if (type == DataValueType.DATE) {
			this.date = parseDate(value);
			// A date's number is its time in milliseconds, so dates compare by time.
			this.number = date.getTime();
		} else if (type == DataValueType.STRING) {
			this.date = null;
			// Text has no number, so NaN stands for it.
			this.number = Double.NaN;
		} else {
			this.date = null;
			try {
				// Every other type, durations included, reads the text as a number.
				this.number = Double.parseDouble(value.trim());
			} catch (NumberFormatException e) {
				throw new ConversionException("Not a number: " + value);
			}
		}
	}

	public DataValue(double value) {
		this(value, DataValueType.DOUBLE);
	}

	/**
	 * @param type DOUBLE, DAYS or SECONDS
	 */
	public DataValue(double value, DataValueType type) {
		this.type = type;
		this.number = value;
		this.date = null;
		this.text = null;
	}

	public DataValue(Date value) {
		this.type = DataValueType.DATE;
		this.date = new Date(value.getTime());
		this.number = value.getTime();
		this.text = null;
	}

	public DataValueType getType() {
		return type;
	}

	/**
	 * @return the number, the length of a duration in its own unit, or a date in milliseconds
	 */
	public double toDouble() {
		return number;
	}

	/**
	 * @return a duration in the unit asked for (days or seconds); other values as they are
	 */
	public double toDouble(DataValueType unit) {
		if (type == DataValueType.DAYS && unit == DataValueType.SECONDS) {
			// e.g. 1.5 days gives 129600 seconds.
			return number * 86400;
		}
		if (type == DataValueType.SECONDS && unit == DataValueType.DAYS) {
			return number / 86400;
		}
		// Every other pair, including dates and DOUBLE, returns the number unchanged.
		return number;
	}

	/**
	 * @return the date, or null when this is no date
	 */
	public Date toDate() {
		return date == null ? null : new Date(date.getTime());
	}

	/**
	 * @return the smaller of the two values (dates by time, text by order, else by number)
	 */
	public DataValue min(DataValue other) {
		// Ties keep this value, and a null other gives this value.
		return other == null || compareTo(other) <= 0 ? this : other;
	}

	public DataValue max(DataValue other) {
		return other == null || compareTo(other) >= 0 ? this : other;
	}

	/**
	 * @return the first moment of the date's day
	 */
	public static DataValue minDate(DataValue value) {
		Calendar c = dayOf(value);
		return new DataValue(c.getTime());
	}

	/**
	 * @return the last millisecond of the date's day
	 */
	public static DataValue maxDate(DataValue value) {
		Calendar c = dayOf(value);
		c.add(Calendar.DAY_OF_MONTH, 1);
		// One day on, then back 1 ms, gives 23:59:59.999 of the same day, even on a day whose
		// clock changes.
		c.add(Calendar.MILLISECOND, -1);
		return new DataValue(c.getTime());
	}

	private static Calendar dayOf(DataValue value) {
		// Locale.US fixes the calendar, but the time zone is the default one.
		Calendar c = Calendar.getInstance(Locale.US);
		c.setTime(value.toDate());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private int compareTo(DataValue other) {
		if (type == DataValueType.STRING && other.type == DataValueType.STRING) {
			// Only two texts compare as text. Otherwise numbers are compared, and Double.compare
			// sorts a text's NaN after every number.
			return text.compareTo(other.text);
		}
		return Double.compare(number, other.number);
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DataValue)) {
			return false;
		}
		DataValue other = (DataValue) obj;
		// Compared by written form, so two dates that differ only in milliseconds are equal.
		return type == other.type && toString().equals(other.toString());
	}

	@Override
	public int hashCode() {
		// Built from toString to agree with equals.
		return toString().hashCode();
	}

	/**
	 * @return the value as written in VizML
	 */
	@Override
	public String toString() {
		if (type == DataValueType.STRING) {
			return text;
		}
		if (type == DataValueType.DATE) {
			Calendar c = Calendar.getInstance(Locale.US);
			c.setTime(date);
			boolean midnight = c.get(Calendar.HOUR_OF_DAY) == 0 && c.get(Calendar.MINUTE) == 0
					&& c.get(Calendar.SECOND) == 0;
			// Midnight is written without the time of day; milliseconds are never written.
			return new SimpleDateFormat(midnight ? DATE : DATE_TIME, Locale.US).format(date);
		}
		// Whole numbers under 1e15 are written without ".0", e.g. 3.0 as "3". NaN and larger
		// numbers use Double.toString.
		if (number == Math.rint(number) && !Double.isInfinite(number) && Math.abs(number) < 1e15) {
			return Long.toString((long) number);
		}
		return Double.toString(number);
	}

	private static DataValueType typeOf(String value) {
		try {
			// Only a test; the constructor parses the text again.
			Double.parseDouble(value.trim());
			return DataValueType.DOUBLE;
		} catch (NumberFormatException e) {
			// not a number
		}
		return parseDateOrNull(value) != null ? DataValueType.DATE : DataValueType.STRING;
	}

	private static Date parseDate(String value) {
		Date d = parseDateOrNull(value);
		if (d == null) {
			throw new ConversionException("Not a date: " + value);
		}
		return d;
	}

	private static Date parseDateOrNull(String value) {
		String v = value.trim();
		// Date-time comes first, because the date pattern alone would leave the time unread and
		// fail the full-length check.
		for (String pattern : new String[] { DATE_TIME, DATE }) {
			SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
			// Strict parsing, so month 13 or day 32 is no date.
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(v, pos);
			// The whole text must be used, so trailing characters make it no date.
			if (d != null && pos.getIndex() == v.length()) {
				return d;
			}
			// else try the next pattern
		}
		return null;
	}
}
