package com.qualara.vis.specification;

/**
 * A length kept within bounds, written "value;minimum;maximum" with either bound left empty: "80%;1px;2cm" is 80% of
 * the base but never under a pixel nor over two centimetres, and "50%;20px;" is half the base but at least 20 pixels.
 */
public final class BoundedLength extends Length {

	/** the least length, null for none */
	private final Length minimum;

	/** the greatest length, null for none */
	private final Length maximum;

	private BoundedLength(Length value, Length minimum, Length maximum) {
		super(value.getValue(), value.getUnit());
		this.minimum = minimum;
		this.maximum = maximum;
	}

	/**
	 * @return the length, or a bounded length when the text has bounds after the value
	 */
	public static Length makeLength(String text) {
		// Limit -1 keeps trailing empty parts, so "50%;20px;" gives three parts with an empty
		// maximum.
		String[] parts = text.split(";", -1);
		Length value = new Length(parts[0].trim());
		if (parts.length == 1) {
			return value;
		}
		return new BoundedLength(value, part(parts, 1), part(parts, 2));
	}

	private static Length part(String[] parts, int index) {
		return (index < parts.length && parts[index].trim().length() > 0) ? new Length(parts[index].trim()) : null;
	}

	@Override
	public float getValueInPixels(float base) {
		// The minimum is applied last, so it wins over a smaller maximum: minimum 20px with
		// maximum 10px gives 20.
		float result = super.getValueInPixels(base);
		if (maximum != null) {
			result = Math.min(result, maximum.getValueInPixels(base));
		}
		if (minimum != null) {
			result = Math.max(result, minimum.getValueInPixels(base));
		}
		return result;
	}

	@Override
	public float getValueAsFraction(float base) {
		// A fraction of the bounded pixels; e.g. with base 100, 80% bounded to at most 50px gives
		// 0.5.
		return getValueInPixels(base) / base;
	}

	@Override
	public String toString() {
		return super.toString() + ';' + (minimum == null ? "" : minimum.toString()) + ';'
				+ (maximum == null ? "" : maximum.toString());
	}
}
