package com.qualara.vis.specification.aesthetic;

/**
 * The rotation aesthetic: data is mapped to an angle in degrees between the low and the high
 * angle.
 */
public class RotationAestheticSpecification extends AestheticSpecification {

	public RotationAestheticSpecification() {
		// Unlike most aesthetics this one has no constructor taking a variable, so both the
		// variable and the summary start null.
		super("rotation", null, null);
	}

	public Double getLow() {
		return getAttributeAsDouble(LOW);
	}

	public void setLow(final Double low) {
		setAttribute(LOW, low);
	}

	public Double getHigh() {
		return getAttributeAsDouble(HIGH);
	}

	public void setHigh(final Double high) {
		setAttribute(HIGH, high);
	}

	public Double getMissing() {
		return getAttributeAsDouble(MISSING);
	}

	public void setMissing(final Double missing) {
		setAttribute(MISSING, missing);
	}
}
