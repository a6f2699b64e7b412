package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Picks the cells that any of its intersections picks.
 */
public class UnionSpecification extends AbstractSpecification {

	public UnionSpecification() {
		super();
	}

	/**
	 * An empty array means the union holds no intersections to pick cells with.
	 */
	public IntersectSpecification[] getIntersectSpecifications() {
		return getChildrenAsArray(IntersectSpecification.class);
	}
}
