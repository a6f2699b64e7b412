package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Limits a data source to a number of rows; the rows kept carry weights in a new variable.
 */
public class DataReductionSpecification extends AbstractSpecification {

	private static final String MAX_ROWS = "maxRows";
	private static final String WEIGHT_VARIABLE_NAME = "weightVariableName";

	public DataReductionSpecification() {
		super();
	}

	public int getMaxRows() {
		// A row count; the rows kept carry weights in the variable named by getWeightVariableName.
		return getAttributeAsInt(MAX_ROWS);
	}

	public void setMaxRows(int maxRows) {
		setAttribute(MAX_ROWS, maxRows);
	}

	/**
	 * No setter: the weight variable's name comes only from the specification.
	 */
	public String getWeightVariableName() {
		return getAttributeAsString(WEIGHT_VARIABLE_NAME);
	}
}
