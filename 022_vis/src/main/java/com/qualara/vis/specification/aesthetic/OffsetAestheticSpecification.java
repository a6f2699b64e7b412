package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.data.VariableSpecification;

/**
 * The offset aesthetic: data is mapped to a shift of the graphic between the low and the high
 * length.
 */
public class OffsetAestheticSpecification extends AestheticSpecification {

	public OffsetAestheticSpecification() {
		this(null);
	}

	public OffsetAestheticSpecification(final VariableSpecification variable) {
		// No summary statistic is passed; offsets take the variable alone, which may be null.
		super("offset", variable, null);
	}

	/**
	 * Low and high bound the shift; both are lengths, so each carries its own unit.
	 */
	public Length getLow() {
		return getAttributeAsLength(LOW);
	}

	public void setLow(final Length low) {
		setAttribute(LOW, low);
	}

	public Length getHigh() {
		return getAttributeAsLength(HIGH);
	}

	public void setHigh(final Length high) {
		setAttribute(HIGH, high);
	}

	public Length getMissing() {
		return getAttributeAsLength(MISSING);
	}

	public void setMissing(final Length missing) {
		setAttribute(MISSING, missing);
	}
}
