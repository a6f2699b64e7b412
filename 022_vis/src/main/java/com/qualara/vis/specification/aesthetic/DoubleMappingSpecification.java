package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;

/**
 * Maps a data value to a number, for colour component and transparency aesthetics.
 */
public final class DoubleMappingSpecification extends AestheticMappingSpecification<Double> {

	public DoubleMappingSpecification() {
	}

	public DoubleMappingSpecification(final DataValue from, final Double to) {
		this();
		setFrom(from);
		setToAesthetic(to);
	}

	@Override
	public Double getToAesthetic() {
		// Whether the number is a transparency or a colour component is up to the owning
		// aesthetic; nothing here checks its range.
		return getAttributeAsDouble(TO);
	}

	@Override
	public void setToAesthetic(final Double value) {
		setAttribute(TO, value);
	}
}
