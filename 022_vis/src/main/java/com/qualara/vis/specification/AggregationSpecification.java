package com.qualara.vis.specification;

import com.qualara.vis.specification.data.VariableSpecification;

import java.util.Collections;

/**
 * Folds the small categories of a variable into one new category: a category whose share of the
 * (weighted, or summed over the sum variable) total is below the minimum fraction joins it.
 */
public class AggregationSpecification extends AbstractSpecification {

	/**
	 * A fraction of the total; e.g. 0.05 folds every category under 5% into the new one.
	 */
	private static final String MIN_FRACTION = "minFraction";
	private static final String NEW_CATEGORY_NAME = "newCategoryName";
	private static final String SUM_VARIABLE = "sumVariable";

	public AggregationSpecification() {
		// Only the sum variable is a reference. The fraction and the name are plain values.
		super(Collections.singleton(SUM_VARIABLE));
	}

	public Double getMinFraction() {
		return getAttributeAsDouble(MIN_FRACTION);
	}

	public String getNewCategoryName() {
		return getAttributeAsString(NEW_CATEGORY_NAME);
	}

	/**
	 * @return the variable whose values are summed per category, or null to count cases
	 */
	public VariableSpecification getSumVariable() {
		return (VariableSpecification) getAttributeAsSpecification(SUM_VARIABLE);
	}
}
