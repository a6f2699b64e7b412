/*
 * Three faceting operators, read as the method of a FacetingSpecification or a LayerSpecification.
 */
package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The operators of a faceting expression.
 */
public final class ExpressionType extends EnumeratedType {

	public static final ExpressionType CROSS = new ExpressionType("cross");
	public static final ExpressionType NEST = new ExpressionType("nest");
	public static final ExpressionType DOT = new ExpressionType("dot");

	private ExpressionType(String value) {
		super(value);
	}

	/**
	 * Typed shortcut for EnumeratedType.get with this class, so callers get an ExpressionType
	 * without a cast.
	 */
	public static ExpressionType get(String value) {
		return EnumeratedType.get(value, ExpressionType.class);
	}
}
