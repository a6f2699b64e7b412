package com.qualara.vis.specification.domain;

/**
 * A continuous domain, made of ranges and the data of the variables it refers to.
 */
public class IntervalDomainSpecification extends DomainSpecification {

	/**
	 * Adds nothing to DomainSpecification; the class alone marks the domain as continuous.
	 */
	public IntervalDomainSpecification() {
		super();
	}
}
