package com.qualara.vis.specification.domain;

/**
 * Changes the range of a continuous domain.
 */
public class IntervalDomainModifierSpecification extends DomainModifierSpecification {

	/**
	 * Reads the replace, union and intersect groups; there is no getter for exclude here.
	 */
	public IntervalDomainModifierSpecification() {
		super();
	}
}
