package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;

/**
 * Maps a data value to a string, such as the image location of an image aesthetic.
 */
public final class StringMappingSpecification extends AestheticMappingSpecification<String> {

	public StringMappingSpecification() {
	}

	public StringMappingSpecification(final DataValue from, final String to) {
		this();
		setFrom(from);
		setToAesthetic(to);
	}

	@Override
	public String getToAesthetic() {
		// Returns the string as stored. Image mappings share this class, and there it is an image
		// location.
		return getAttributeAsString(TO);
	}

	@Override
	public void setToAesthetic(final String value) {
		setAttribute(TO, value);
	}
}
