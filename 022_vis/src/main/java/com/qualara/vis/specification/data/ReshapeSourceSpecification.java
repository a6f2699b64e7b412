package com.qualara.vis.specification.data;

import java.util.Collections;

/**
 * A data source made by reshaping the rows of another source, its base.
 */
public class ReshapeSourceSpecification extends DataSpecification {

	private static final String BASE = "base";

	ReshapeSourceSpecification() {
		// BASE holds another data source, so it is listed as a specification attribute.
		super(Collections.singleton(BASE));
	}

	public DataSpecification getBase() {
		return (DataSpecification) getAttributeAsSpecification(BASE);
	}

	/** @return the variables of the base whose values are stacked into one; null stacks all numeric ones */
	public String[] getStackedVariables() {
		// The attribute key is "variables", not the method's name.
		return getAttributeAsStringArray("variables");
	}

	/** @return the name of the variable telling which stacked variable a row comes from; null for "variable" */
	public String getNameVariable() {
		return getAttributeAsString("nameVariable");
	}

	/** @return the name of the variable holding the stacked values; null for "value" */
	public String getValueVariable() {
		return getAttributeAsString("valueVariable");
	}
}
