package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Picks the cells that all of its rules pick.
 */
public class IntersectSpecification extends AbstractSpecification {

	public IntersectSpecification() {
		super();
	}

	/**
	 * Returns every rule child, whatever its subclass, for example both where and intersect-where
	 * rules.
	 */
	public SetCellPropertiesRuleSpecification[] getWhereSpecifications() {
		return getChildrenAsArray(SetCellPropertiesRuleSpecification.class);
	}
}
