package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;

/**
 * Maps a data value to a pattern index for a pattern aesthetic.
 */
public final class IntegerMappingSpecification extends AestheticMappingSpecification<Integer> {

	public IntegerMappingSpecification() {
	}

	public IntegerMappingSpecification(final DataValue from, final Integer to) {
		this();
		setFrom(from);
		setToAesthetic(to);
	}

	@Override
	public Integer getToAesthetic() {
		// The index is stored as is; nothing here checks it against the available patterns.
		return getAttributeAsInt(TO);
	}

	@Override
	public void setToAesthetic(final Integer value) {
		setAttribute(TO, value);
	}
}
