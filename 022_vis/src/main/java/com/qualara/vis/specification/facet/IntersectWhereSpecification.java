/*
 * A cell-picking rule naming two variables, both stored as attributes and read back cast to
 * VariableSpecification.
 */
package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.data.VariableSpecification;

import java.util.Arrays;

/**
 * Picks the cells where two variables have the same category.
 */
public class IntersectWhereSpecification extends SetCellPropertiesRuleSpecification {

	private static final String VARIABLE = "variable";
	private static final String SECOND_VARIABLE = "secondVariable";

	/**
	 * Both keys go to the base constructor as reference attributes, unlike rules such as
	 * AlternatingSpecification that pass none.
	 */
	public IntersectWhereSpecification() {
		super(Arrays.asList(VARIABLE, SECOND_VARIABLE));
	}

	public VariableSpecification getVariableSpecification() {
		return (VariableSpecification) getAttributeAsSpecification(VARIABLE);
	}

	public VariableSpecification getSecondVariable() {
		return (VariableSpecification) getAttributeAsSpecification(SECOND_VARIABLE);
	}
}
