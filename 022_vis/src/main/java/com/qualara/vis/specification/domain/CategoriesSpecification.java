package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * A list of categories a domain modifier uses.
 */
public class CategoriesSpecification extends AbstractSpecification {

	public CategoriesSpecification() {
		super();
	}

	/**
	 * Same attribute name as on FixedCategorySpecification, but used inside a modifier group.
	 */
	public String[] getCategories() {
		return getAttributeAsStringArray("categories");
	}
}
