package com.qualara.vis.specification.aesthetic;

/**
 * The transparency aesthetic: data is mapped to a transparency between the low and the high
 * value. Transparencies lie between 0 and 1; other values are refused when set and when read.
 */
public class TransparencyAestheticSpecification extends AffectableAestheticSpecification {

	public TransparencyAestheticSpecification() {
		super("transparency", null, null);
	}

	public Double getLow() {
		// Checked on reading too, so a stored value outside 0 to 1 is refused even when it did not
		// come through setLow.
		Double low = getAttributeAsDouble(LOW);
		testZeroToOneRange(low, LOW, LOW);
		return low;
	}

	public void setLow(final Double low) {
		// Checked before storing, so a refused value never reaches the attribute.
		testZeroToOneRange(low, "setLow", "minValue");
		setAttribute(LOW, low);
	}

	public Double getHigh() {
		Double high = getAttributeAsDouble(HIGH);
		testZeroToOneRange(high, HIGH, HIGH);
		return high;
	}

	public void setHigh(final Double high) {
		testZeroToOneRange(high, "setHigh", "maxValue");
		setAttribute(HIGH, high);
	}

	public Double getMissing() {
		Double missing = getAttributeAsDouble(MISSING);
		testZeroToOneRange(missing, MISSING, MISSING);
		return missing;
	}

	public void setMissing(final Double missing) {
		testZeroToOneRange(missing, "setMissing", "missingValue");
		setAttribute(MISSING, missing);
	}

	/**
	 * Values in mappings are not range-checked here.
	 */
	public void addAestheticMapping(final DoubleMappingSpecification mapping) {
		add(mapping);
	}

	public DoubleMappingSpecification[] getAestheticMappings() {
		return getChildrenAsArray(DoubleMappingSpecification.class);
	}
}
