package com.qualara.vis.specification.format;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.label.TextPositionType;

/**
 * A text put before (prefix) or after (suffix) a formatted value, optionally raised or lowered
 * (superscript, subscript). It may define a reference, such as a footnote mark.
 */
public class AffixSpecification extends AbstractSpecification {

	private static final String VALUE = "value";
	private static final String SUFFIX = "suffix";
	private static final String POSITION = "position";
	private static final String DEFINES_REFERENCE = "definesReference";

	/**
	 * Every attribute is optional. An affix whose suffix flag is unset or false is a prefix.
	 */
	public AffixSpecification() {
		super();
	}

	public String getValue() {
		return getAttributeAsString(VALUE);
	}

	public void setValue(final String value) {
		setAttribute(VALUE, value);
	}

	/**
	 * @return true for a suffix; false or unset for a prefix
	 */
	public Boolean isSuffix() {
		// Returns Boolean, so a caller must check for null before unboxing it.
		return getAttributeAsBoolean(SUFFIX);
	}

	public void setSuffix(final Boolean suffix) {
		setAttribute(SUFFIX, suffix);
	}

	public TextPositionType getPosition() {
		return getAttributeAsEnumerated(POSITION, TextPositionType.class);
	}

	public void setPosition(final TextPositionType position) {
		setAttribute(POSITION, position);
	}

	/**
	 * The text of the reference this affix defines, such as a footnote mark. Null when it defines
	 * none.
	 */
	public String getDefinesReference() {
		return getAttributeAsString(DEFINES_REFERENCE);
	}

	public void setDefinesReference(final String reference) {
		setAttribute(DEFINES_REFERENCE, reference);
	}
}
