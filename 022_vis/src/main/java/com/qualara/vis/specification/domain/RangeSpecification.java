package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.DataValue;

/**
 * A range of values, from min to max (either may be open).
 */
public class RangeSpecification extends AbstractSpecification {

	public RangeSpecification() {
		super();
	}

	/**
	 * Either bound may be null for an open end; the two bounds are read independently.
	 */
	public DataValue getMin() {
		return getAttributeAsDataValue("min");
	}

	public DataValue getMax() {
		return getAttributeAsDataValue("max");
	}

	/**
	 * @return whether the range is kept as given rather than widened to nice values, or null
	 */
	public Boolean getExact() {
		return getAttributeAsBoolean("exact");
	}
}
