package com.qualara.vis.specification;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The value of one attribute of a specification. It keeps the value in the form it was set in
 * (text as read from VizML, a number, a flag, a date, a length, a data value or a reference to
 * another specification) and converts it when it is read in another form.
 */
public final class Attribute implements Cloneable {

	private final Object value;

	public Attribute(String value) {
		this.value = value;
	}

	public Attribute(double value) {
		this.value = Double.valueOf(value);
	}

	public Attribute(int value) {
		this.value = Integer.valueOf(value);
	}

	public Attribute(boolean value) {
		this.value = Boolean.valueOf(value);
	}

	public Attribute(DataValue value) {
		this.value = value;
	}

	public Attribute(Date value) {
		// Copied because Date is mutable. asDate copies again, so the kept date never changes.
		this.value = new Date(value.getTime());
	}

	public Attribute(Length value) {
		this.value = value;
	}

	public Attribute(Specification value) {
		this.value = value;
	}

	public boolean isSpecification() {
		return value instanceof Specification;
	}

	/**
	 * @return the referenced specification, or null when the value is no reference
	 */
	public Specification asSpecification() {
		return isSpecification() ? (Specification) value : null;
	}

	/**
	 * @return the value as text; a reference gives the referenced specification's id
	 */
	public String asString() {
		// Locale.US and no grouping make the text the same in every locale: 1234.5 is written
		// "1234.5", not "1,234.5". At most 18 decimals are kept.
		NumberFormat format = new DecimalFormat("0.##################", new DecimalFormatSymbols(Locale.US));
		format.setGroupingUsed(false);
		return asString(format);
	}

	/**
	 * @param format the format numbers are written with
	 * @return the value as text
	 */
	public String asString(NumberFormat format) {
		if (value instanceof Double) {
			return format.format(((Double) value).doubleValue());
		}
		if (value instanceof Specification) {
			return ((Specification) value).getId();
		}
		if (value instanceof Date) {
			return new DataValue((Date) value).toString();
		}
		// Integers, flags, lengths, data values and text write themselves through toString.
		return value.toString();
	}

	public Boolean asBoolean() {
		// Any text other than "true", with case ignored, reads as false.
		return value instanceof Boolean ? (Boolean) value : Boolean.valueOf(asString().trim());
	}

	public Double asDouble() {
		return value instanceof Number ? Double.valueOf(((Number) value).doubleValue())
				: Double.valueOf(asString().trim());
	}

	public Integer asInt() {
		// A double is truncated, e.g. 2.9 gives 2. Text that is not an integer throws
		// NumberFormatException.
		return value instanceof Number ? Integer.valueOf(((Number) value).intValue())
				: Integer.valueOf(asString().trim());
	}

	public Length asLength() {
		return value instanceof Length ? (Length) value : new Length(asString());
	}

	public DataValue asDataValue() {
		if (value instanceof DataValue) {
			return (DataValue) value;
		}
		if (value instanceof Double) {
			// Only a Double is taken as a number directly; an Integer goes through its text.
			return new DataValue(((Double) value).doubleValue());
		}
		if (value instanceof Date) {
			return new DataValue((Date) value);
		}
		return new DataValue(asString());
	}

	public Date asDate() {
		if (value instanceof Date) {
			return new Date(((Date) value).getTime());
		}
		// Text that is no date throws ConversionException.
		return new DataValue(asString(), DataValueType.DATE).toDate();
	}

	/**
	 * The values kept are not changed after they are set, so a copy may share them.
	 */
	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
