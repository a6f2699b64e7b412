package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.data.VariableSpecification;

import java.util.Collections;

/**
 * Picks the cells where a variable has one of the included categories (or none of the excluded).
 */
public class WhereSpecification extends SetCellPropertiesRuleSpecification {

	private static final String VARIABLE = "variable";

	public WhereSpecification() {
		super(Collections.singleton(VARIABLE));
	}

	public VariableSpecification getVariableSpecification() {
		return (VariableSpecification) getAttributeAsSpecification(VARIABLE);
	}

	/**
	 * The included categories are returned as stored. The class picks on them, or else on none of
	 * the excluded ones.
	 */
	public String[] getIncludeCategories() {
		return getAttributeAsStringArray("includeCategories");
	}

	public String[] getExcludeCategories() {
		return getAttributeAsStringArray("excludeCategories");
	}
}
