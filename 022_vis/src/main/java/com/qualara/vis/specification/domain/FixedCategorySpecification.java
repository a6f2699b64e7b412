package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Categories a domain always has, whether the data has them or not, or (with remove) never has.
 */
public class FixedCategorySpecification extends AbstractSpecification {

	public FixedCategorySpecification() {
		super();
	}

	public String[] getCategories() {
		return getAttributeAsStringArray("categories");
	}

	/**
	 * @return true when the categories are taken out of the domain
	 */
	public Boolean getRemove() {
		// Boolean.TRUE.equals maps both an absent and a false attribute to false, so this never
		// returns null.
		return Boolean.TRUE.equals(getAttributeAsBoolean("remove"));
	}
}
