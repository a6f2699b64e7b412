package com.qualara.vis.specification;

/**
 * A length bounded by several lengths at once, written "50%;20px;": it is the smallest of them,
 * so "10000%;40px" is 40 pixels wherever the base is over 0.4 pixels.
 */
public final class BoundedLength extends Length {

	private final Length[] bounds;

	private BoundedLength(Length[] bounds) {
		super(bounds[0].getValue(), bounds[0].getUnit());
		this.bounds = bounds;
	}

	/**
	 * @return the length, or a bounded length when the text has more than one part
	 */
	public static Length makeLength(String text) {
		Length[] parts = makeLengthArray(text);
		return parts.length == 1 ? parts[0] : new BoundedLength(parts);
	}

	@Override
	public float getValueInPixels(float base) {
		float result = Float.POSITIVE_INFINITY;
		for (Length bound : bounds) {
			result = Math.min(result, bound.getValueInPixels(base));
		}
		return result;
	}

	@Override
	public float getValueAsFraction(float base) {
		return getValueInPixels(base) / base;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Length bound : bounds) {
			sb.append(bound).append(';');
		}
		return sb.toString();
	}
}
