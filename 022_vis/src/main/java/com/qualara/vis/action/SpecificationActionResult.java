package com.qualara.vis.action;

import com.qualara.vis.specification.Specification;

/**
 * What a {@link SpecificationAction} returns when it modified a
 * specification: the specification it mainly changed.
 */
public class SpecificationActionResult {

	/**
	 * Fixed at construction; a result cannot be pointed at another specification later.
	 */
	private final Specification primarySpecification;

	public SpecificationActionResult(Specification primarySpecification) {
		this.primarySpecification = primarySpecification;
	}

	public Specification getPrimarySpecification() {
		return primarySpecification;
	}
}
