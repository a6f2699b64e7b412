package com.qualara.vis.specification.domain;

/**
 * Changes the categories of a categorical domain, and how they are sorted.
 */
public class CategoricalDomainModifierSpecification extends DomainModifierSpecification {

	public CategoricalDomainModifierSpecification() {
		super();
	}

	/**
	 * The exclude group is parsed for every modifier but read only for categorical ones.
	 */
	public AbstractModifierSpecification getExclude() {
		return getGroup("exclude");
	}

	public SortSpecification getSort() {
		return getChild(SortSpecification.class);
	}
}
