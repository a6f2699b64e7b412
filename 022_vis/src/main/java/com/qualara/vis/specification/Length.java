package com.qualara.vis.specification;

import java.util.ArrayList;
import java.util.List;

/**
 * A length in pixels or as a percentage of some base length, written as "10px" or "50%".
 * Lengths in points, inches, centimetres or millimetres are turned into pixels at the screen
 * resolution; a bare number is taken as pixels.
 */
public class Length {

	public static final Length ZERO = new Length(0, UnitType.PX);
	public static final Length PERCENT_ZERO = new Length(0, UnitType.PERCENT);
	public static final Length PERCENT_100 = new Length(100, UnitType.PERCENT);

	/** The resolution that lengths in physical units are converted at, in pixels per inch. */
	private static final int DPI = 96;

	private final float value;
	private final UnitType unit;

	public Length(float value, UnitType unit) {
		this.value = value;
		this.unit = unit;
	}

	/**
	 * @param text a length such as "10px", "50%", "12pt" or "3"
	 * @throws NumberFormatException when the text is no length
	 */
	public Length(String text) {
		String t = text.trim();
		if (t.endsWith("%")) {
			// A percentage keeps its number as written and is not converted. "50 %" is accepted
			// because the number is trimmed.
			value = Float.parseFloat(t.substring(0, t.length() - 1).trim());
			unit = UnitType.PERCENT;
			return;
		}
		unit = UnitType.PX;
		float perUnit = 1;
		int end = t.length();
		if (t.endsWith("px")) {
			end -= 2;
		} else if (t.endsWith("pt")) {
			end -= 2;
			// At 96 pixels per inch and 72 points per inch, 12pt is 12 * 96 / 72 = 16px.
			perUnit = DPI / 72f;
		} else if (t.endsWith("in")) {
			end -= 2;
			perUnit = DPI;
		} else if (t.endsWith("cm")) {
			end -= 2;
			// 3cm is 3 * 96 / 2.54, about 113.4px.
			perUnit = DPI / 2.54f;
		} else if (t.endsWith("mm")) {
			end -= 2;
			perUnit = DPI / 25.4f;
		}
		// Text with no known suffix is parsed whole as pixels. Any other trailing text makes
		// parseFloat throw NumberFormatException.
		value = Float.parseFloat(t.substring(0, end).trim()) * perUnit;
	}

	/**
	 * @return the lengths of a list separated by commas or semicolons, e.g. "20,0"
	 */
	public static Length[] makeLengthArray(String text) {
		List<Length> result = new ArrayList<Length>();
		// Empty pieces, as in "20,,0" or with a trailing comma, are skipped rather than parsed.
		for (String part : text.split("[,;]")) {
			if (part.trim().length() > 0) {
				result.add(new Length(part));
			}
		}
		return result.toArray(new Length[result.size()]);
	}

	/**
	 * @return the screen resolution lengths are measured at, in pixels per inch
	 */
	public static int getDPI() {
		return DPI;
	}

	public float getValue() {
		return value;
	}

	public UnitType getUnit() {
		return unit;
	}

	public boolean isPercentage() {
		return unit == UnitType.PERCENT;
	}

	/**
	 * @param base the length, in pixels, a percentage is taken of
	 * @return the length in pixels
	 */
	public float getValueInPixels(float base) {
		// With a base of 400, 25% gives 100px. A pixel length ignores the base.
		return isPercentage() ? value * base / 100f : value;
	}

	/**
	 * @param base the length, in pixels, that the result is a fraction of
	 * @return the length as a fraction of the base
	 */
	public float getValueAsFraction(float base) {
		// With a base of 200, 50px gives 0.25. A pixel length over a zero base gives infinity, or
		// NaN for 0px.
		return isPercentage() ? value / 100f : value / base;
	}

	/**
	 * @return the length in pixels or as a percentage of the base
	 */
	public float getValueInUnits(UnitType units, float base) {
		return units == UnitType.PERCENT ? getValueAsFraction(base) * 100f : getValueInPixels(base);
	}

	@Override
	public boolean equals(Object obj) {
		// Floats are compared exactly, so new Length("12pt") equals new Length(16, UnitType.PX)
		// only if the conversion lands exactly on 16.
		return obj instanceof Length && ((Length) obj).value == value && ((Length) obj).unit == unit;
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(value) * 31 + unit.hashCode();
	}

	/**
	 * @return the length as written in VizML, e.g. "10px" or "2.5%"
	 */
	@Override
	public String toString() {
		// Whole values are written without a decimal point, so 10 is written as "10" rather than
		// "10.0".
		String number = value == Math.rint(value) ? Long.toString((long) value) : Float.toString(value);
		return number + unit;
	}
}
