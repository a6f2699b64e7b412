package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.Specification;

import java.util.Arrays;

/**
 * Lets the user sort the facet categories of the target by clicking its headers.
 */
public class FacetSortControllerSpecification extends InteractionSpecification {

	private static final String TARGET = "target";

	public FacetSortControllerSpecification() {
		super(Arrays.asList(TARGET));
	}

	/**
	 * Any specification is accepted as the target; nothing here limits it to one that has facets.
	 */
	public Specification getTarget() {
		return getAttributeAsSpecification(TARGET);
	}

	public void setTarget(final Specification target) {
		setAttribute(TARGET, target);
	}
}
