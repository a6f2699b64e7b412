package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;

import java.util.Collection;

/**
 * Changes the domain a variable takes from its data (categories, ranges, sorting).
 */
public abstract class DomainModifierSpecification extends AbstractSpecification {

	protected DomainModifierSpecification() {
		super();
	}

	protected DomainModifierSpecification(Collection<String> referenceAttributes) {
		super(referenceAttributes);
	}
}
