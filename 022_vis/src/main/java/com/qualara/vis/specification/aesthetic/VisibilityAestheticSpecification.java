package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.data.VariableSpecification;

/**
 * The visibility aesthetic: data decides whether a graphic is shown. The low and high values
 * say whether the low and the high end of the data are shown.
 */
public class VisibilityAestheticSpecification extends AestheticSpecification {

	public VisibilityAestheticSpecification() {
		this(null);
	}

	public VisibilityAestheticSpecification(final VariableSpecification variable) {
		super("visibility", variable, null);
	}

	/**
	 * Low and high are Booleans that say whether each end of the data is shown; they are not
	 * bounds of a scale.
	 */
	public Boolean getLow() {
		return getAttributeAsBoolean(LOW);
	}

	public void setLow(final Boolean low) {
		setAttribute(LOW, low);
	}

	public Boolean getHigh() {
		return getAttributeAsBoolean(HIGH);
	}

	public void setHigh(final Boolean high) {
		setAttribute(HIGH, high);
	}

	public Boolean getMissing() {
		return getAttributeAsBoolean(MISSING);
	}

	public void setMissing(final Boolean missing) {
		setAttribute(MISSING, missing);
	}

	/**
	 * Boolean mappings show or hide single data values, overriding what low and high give.
	 */
	public void addAestheticMapping(final BooleanMappingSpecification mapping) {
		add(mapping);
	}

	public BooleanMappingSpecification[] getAestheticMappings() {
		return getChildrenAsArray(BooleanMappingSpecification.class);
	}
}
