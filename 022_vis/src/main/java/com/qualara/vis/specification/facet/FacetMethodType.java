/*
 * Four facet layout methods that FacetLayoutSpecification gets and sets through its method
 * attribute.
 */
package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The ways facets are laid out.
 */
public final class FacetMethodType extends EnumeratedType {

	public static final FacetMethodType STRUCTURED = new FacetMethodType("structured");
	public static final FacetMethodType UNSTRUCTURED = new FacetMethodType("unstructured");
	public static final FacetMethodType COORDINATES = new FacetMethodType("coordinates");
	public static final FacetMethodType TRANSPOSED = new FacetMethodType("transposed");

	/**
	 * Private, so only these four exist.
	 */
	private FacetMethodType(String value) {
		super(value);
	}
}
