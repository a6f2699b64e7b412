/*
 * A reference from one domain to another. The reference attribute holds the other domain as a
 * specification, and getReference casts it back.
 */
package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;

import java.util.Collections;

/**
 * Takes the values of another domain into a domain.
 */
public class DomainReferenceSpecification extends AbstractSpecification {

	private static final String REFERENCE = "reference";

	public DomainReferenceSpecification() {
		super(Collections.singleton(REFERENCE));
	}

	public DomainSpecification getReference() {
		// The cast throws ClassCastException if the referenced specification is not a
		// DomainSpecification.
		return (DomainSpecification) getAttributeAsSpecification(REFERENCE);
	}
}
