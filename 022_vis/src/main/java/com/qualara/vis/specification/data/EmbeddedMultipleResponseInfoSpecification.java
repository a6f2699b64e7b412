package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Tells which columns of an embedded source are the components of a multiple response
 * variable, and the variable they make up.
 */
public class EmbeddedMultipleResponseInfoSpecification extends AbstractSpecification {

	private static final String COMPONENTS = "components";
	private static final String TARGET = "target";

	public EmbeddedMultipleResponseInfoSpecification() {
		super();
	}

	/** @return the variables that make up the set */
	public String[] getComponents() {
		// Column names of the set's parts; getTarget gives the one variable that stands for all of
		// them.
		return getAttributeAsStringArray(COMPONENTS);
	}

	/** @return the variable that stands for the set */
	public String getTarget() {
		return getAttributeAsString(TARGET);
	}

	public void setComponents(String[] components) {
		setAttribute(COMPONENTS, components);
	}

	public void setTarget(String target) {
		setAttribute(TARGET, target);
	}
}
