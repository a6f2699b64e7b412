/*
 * Two clip targets that ElementSpecification reads from its clip attribute.
 */
package com.qualara.vis.specification.element;

import com.qualara.vis.specification.EnumeratedType;

/**
 * What an element is clipped to.
 */
public final class ClipType extends EnumeratedType {

	public static final ClipType CELL = new ClipType("cell");
	public static final ClipType DOMAIN = new ClipType("domain");

	/**
	 * Private, so only these two exist.
	 */
	private ClipType(String value) {
		super(value);
	}
}
