package com.qualara.vis.specification.facet;

/**
 * Picks every other cell: the odd ones, or the even ones.
 */
public class AlternatingSpecification extends SetCellPropertiesRuleSpecification {

	public AlternatingSpecification() {
		super();
	}

	/**
	 * True picks the odd cells, false the even ones.
	 */
	public Boolean getOdd() {
		return getAttributeAsBoolean("odd");
	}
}
