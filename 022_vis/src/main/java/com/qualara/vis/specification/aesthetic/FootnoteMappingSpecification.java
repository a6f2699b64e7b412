package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.DataValue;

/**
 * Maps a data value to a footnote mark. "definesReference" names the reference the footnote
 * text defines, so that other texts can refer to it.
 */
public final class FootnoteMappingSpecification extends AestheticMappingSpecification<String> {

	/**
	 * Kept apart from the mark stored in "to".
	 */
	private static final String DEFINES_REFERENCE = "definesReference";

	public FootnoteMappingSpecification() {
	}

	public FootnoteMappingSpecification(final DataValue from, final String to) {
		this();
		setFrom(from);
		setToAesthetic(to);
	}

	@Override
	public String getToAesthetic() {
		return getAttributeAsString(TO);
	}

	@Override
	public void setToAesthetic(final String value) {
		setAttribute(TO, value);
	}

	public String getDefinesReference() {
		return getAttributeAsString(DEFINES_REFERENCE);
	}

	/**
	 * This class declares no reference attributes, so the name stays a plain string.
	 */
	public void setDefinesReference(final String reference) {
		setAttribute(DEFINES_REFERENCE, reference);
	}
}
