/*
 * Holds one mapping from a data value to a Length, both kept as attributes; the two-argument
 * constructor runs the empty one first and then goes through the same setters.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.Length;

/**
 * Maps a data value to a length for a size aesthetic.
 */
public final class LengthMappingSpecification extends AestheticMappingSpecification<Length> {

	public LengthMappingSpecification() {
	}

	public LengthMappingSpecification(final DataValue from, final Length to) {
		this();
		setFrom(from);
		setToAesthetic(to);
	}

	@Override
	public Length getToAesthetic() {
		return getAttributeAsLength(TO);
	}

	@Override
	public void setToAesthetic(final Length value) {
		setAttribute(TO, value);
	}
}
