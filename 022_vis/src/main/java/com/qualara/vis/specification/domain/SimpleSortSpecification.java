package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.data.VariableSpecification;

import java.util.Collections;

/**
 * Sorts categories naturally, in the order of the data, or in a custom order.
 */
public class SimpleSortSpecification extends SortSpecification {

	private static final String SOURCE_VARIABLE = "sourceVariable";

	public SimpleSortSpecification() {
		// sourceVariable holds another specification, so it is declared as a reference attribute.
		super(Collections.singleton(SOURCE_VARIABLE));
	}

	public SortMethodType getSortMethod() {
		return getAttributeAsEnumerated("method", SortMethodType.class);
	}

	/**
	 * @return the categories in the custom order
	 */
	public String[] getCategoryOrder() {
		// Gives the order used by the CUSTOM sort method.
		return getAttributeAsStringArray("categoryOrder");
	}

	/**
	 * @return the variable whose labels and order are used, or null
	 */
	public VariableSpecification getSourceVariable() {
		return (VariableSpecification) getAttributeAsSpecification(SOURCE_VARIABLE);
	}
}
