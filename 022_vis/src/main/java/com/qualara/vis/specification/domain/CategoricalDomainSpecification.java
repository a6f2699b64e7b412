package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;

import java.util.List;

/**
 * A domain of categories, sorted by its sort child.
 */
public class CategoricalDomainSpecification extends DomainSpecification {

	public CategoricalDomainSpecification() {
		super();
	}

	public SortSpecification getSortChild() {
		return getChild(SortSpecification.class);
	}

	/**
	 * @return the fixed categories and references the domain is made of, in order
	 */
	public List<AbstractSpecification> getCategoriesAndReferences() {
		// Every child except the sort and display format children, which are taken out by
		// equality.
		List<AbstractSpecification> result = getMatchingChildrenOfType(AbstractSpecification.class);
		result.remove(getSortChild());
		result.remove(getDisplayFormatChild());
		return result;
	}
}
