package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;

/**
 * Maps a data value to shown (true) or hidden (false) for a visibility aesthetic.
 */
public final class BooleanMappingSpecification extends AestheticMappingSpecification<Boolean> {

	public BooleanMappingSpecification() {
	}

	/**
	 * Each typed constructor calls the empty one and then both setters, so values are stored
	 * exactly as the setters store them.
	 */
	public BooleanMappingSpecification(final DataValue from, final Boolean to) {
		this();
		setFrom(from);
		setToAesthetic(to);
	}

	@Override
	public Boolean getToAesthetic() {
		return getAttributeAsBoolean(TO);
	}

	@Override
	public void setToAesthetic(final Boolean value) {
		setAttribute(TO, value);
	}
}
