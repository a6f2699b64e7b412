/*
 * Fixed set of sort methods; SimpleSortSpecification reads its method attribute as one of these
 * shared constants, each wrapping its string value.
 */
package com.qualara.vis.specification.domain;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The ways categories are sorted.
 */
public final class SortMethodType extends EnumeratedType {

	public static final SortMethodType NATURAL = new SortMethodType("natural");
	public static final SortMethodType NATURAL_USING_LABEL = new SortMethodType("naturalUsingLabel");
	public static final SortMethodType DATA = new SortMethodType("data");
	public static final SortMethodType CUSTOM = new SortMethodType("custom");

	/**
	 * Private, and the class final, so these four are the only values.
	 */
	private SortMethodType(String value) {
		super(value);
	}
}
