package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;

import java.util.Collection;
import java.util.List;

/**
 * How the categories of a domain are sorted; single categories can be moved first or last.
 */
public abstract class SortSpecification extends AbstractSpecification {

	/**
	 * Subclasses name the attributes that hold references to variables.
	 */
	protected SortSpecification(Collection<String> referenceAttributes) {
		super(referenceAttributes);
	}

	public Boolean getDescending() {
		return getAttributeAsBoolean("descending");
	}

	public List<SortMoveSpecification> getDomainSortMoves() {
		// Each move shifts one category; the moves are read from the children.
		return getMatchingChildrenOfType(SortMoveSpecification.class);
	}
}
