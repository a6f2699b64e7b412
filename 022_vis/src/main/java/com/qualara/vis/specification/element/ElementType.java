/*
 * Four kinds of graphic element as shared constants, each wrapping its string value in
 * EnumeratedType.
 */
package com.qualara.vis.specification.element;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The kinds of graphic element.
 */
public final class ElementType extends EnumeratedType {

	public static final ElementType POINT = new ElementType("point");
	public static final ElementType PATH = new ElementType("path");
	public static final ElementType POLYGON = new ElementType("polygon");
	public static final ElementType SCHEMA = new ElementType("schema");

	/**
	 * Private constructor, with the final class, stops other kinds from being made.
	 */
	private ElementType(String value) {
		super(value);
	}
}
