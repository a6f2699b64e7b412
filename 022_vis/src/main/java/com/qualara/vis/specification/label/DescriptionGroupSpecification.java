package com.qualara.vis.specification.label;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Specification;

import java.util.Arrays;

/**
 * A group in a label that describes a target (such as a variable): texts and descriptions,
 * with the separator put between the described values.
 */
public class DescriptionGroupSpecification extends AbstractSpecification {

	private static final String TARGET = "target";
	private static final String SEPARATOR = "separator";

	public DescriptionGroupSpecification() {
		// Target is a reference attribute, such as to a variable, not a nested specification.
		super(Arrays.asList(TARGET));
	}

	public Specification getTarget() {
		return getAttributeAsSpecification(TARGET);
	}

	public void setTarget(final Specification target) {
		setAttribute(TARGET, target);
	}

	/**
	 * With separator ", " the described values a and b are shown as "a, b".
	 */
	public String getSeparator() {
		return getAttributeAsString(SEPARATOR);
	}

	public void setSeparator(final String separator) {
		setAttribute(SEPARATOR, separator);
	}

	/**
	 * Texts and descriptions are both added as children without removing any, so several of each
	 * may be added.
	 */
	public void addText(final TextSpecification text) {
		add(text);
	}

	public void addDescription(final DescriptionSpecification description) {
		add(description);
	}
}
