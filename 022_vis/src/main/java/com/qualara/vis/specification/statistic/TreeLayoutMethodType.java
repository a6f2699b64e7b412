/*
 * One-member closed set of tree layout methods; the private constructor keeps TREEMAP the only
 * instance, and get resolves a string via EnumeratedType.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The methods of tree layout.
 */
public final class TreeLayoutMethodType extends EnumeratedType {

	public static final TreeLayoutMethodType TREEMAP = new TreeLayoutMethodType("treemap");

	private TreeLayoutMethodType(String value) {
		super(value);
	}

	public static TreeLayoutMethodType get(String value) {
		return EnumeratedType.get(value, TreeLayoutMethodType.class);
	}
}
