package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Moves one category to the start (or, with first false, the end) of a sorted domain.
 */
public class SortMoveSpecification extends AbstractSpecification {

	public SortMoveSpecification() {
		super();
	}

	public String getCategory() {
		return getAttributeAsString("category");
	}

	public Boolean getFirst() {
		// False moves the category to the end instead of the start.
		return getAttributeAsBoolean("first");
	}
}
