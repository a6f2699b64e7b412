/*
 * A fixed set of five size kinds, each a single shared instance; the private constructor and final
 * class mean no other values can be created.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Which extent of a graphic a size aesthetic changes.
 */
public final class SizeType extends EnumeratedType {

	public static final SizeType ALL = new SizeType("all");
	public static final SizeType WIDTH = new SizeType("width");
	public static final SizeType HEIGHT = new SizeType("height");
	public static final SizeType DEPTH = new SizeType("depth");
	public static final SizeType ASPECT = new SizeType("aspect");

	private SizeType(final String value) {
		super(value);
	}
}
