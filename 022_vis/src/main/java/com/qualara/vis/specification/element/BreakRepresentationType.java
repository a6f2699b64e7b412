/*
 * Fixed set of ways a boundary shows gaps from missing values; BoundarySpecification reads its
 * breakRepresentation attribute as one of these constants.
 */
package com.qualara.vis.specification.element;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How a path shows the gaps left by missing values.
 */
public final class BreakRepresentationType extends EnumeratedType {

	public static final BreakRepresentationType GAP = new BreakRepresentationType("gap");
	public static final BreakRepresentationType INTERPOLATE = new BreakRepresentationType("interpolate");
	public static final BreakRepresentationType WINGS = new BreakRepresentationType("wings");

	/**
	 * Private constructor keeps the set closed to these three.
	 */
	private BreakRepresentationType(String value) {
		super(value);
	}
}
