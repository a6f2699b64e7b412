package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.data.VariableSpecification;

/**
 * The footnotes aesthetic: each footnote mapping attaches a footnote mark to the labels of one
 * data value. Marks are superscript unless "superscript" is false.
 */
public class FootnotesSpecification extends AestheticSpecification {

	private static final String SUPERSCRIPT = "superscript";

	public FootnotesSpecification() {
		this(null);
	}

	public FootnotesSpecification(final VariableSpecification variable) {
		super("footnotes", variable, null);
	}

	/**
	 * Returns the stored Boolean as is; null means unset, not false.
	 */
	public Boolean getSuperscipt() {
		return getAttributeAsBoolean(SUPERSCRIPT);
	}

	public void setSuperscript(final Boolean superscript) {
		setAttribute(SUPERSCRIPT, superscript);
	}

	/**
	 * Footnote mappings are children; getAestheticMappings returns only that type.
	 */
	public void addAestheticMapping(final FootnoteMappingSpecification mapping) {
		add(mapping);
	}

	public FootnoteMappingSpecification[] getAestheticMappings() {
		return getChildrenAsArray(FootnoteMappingSpecification.class);
	}
}
