/*
 * Three shared constants, replace, add and toggle, name how a new brushing selection combines with
 * the previous one.
 */
package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How a brushing selection combines with the one before.
 */
public final class SelectionModeType extends EnumeratedType {

	public static final SelectionModeType REPLACE = new SelectionModeType("replace");
	public static final SelectionModeType ADD = new SelectionModeType("add");
	public static final SelectionModeType TOGGLE = new SelectionModeType("toggle");

	/**
	 * Private, so code outside this class cannot create further modes.
	 */
	private SelectionModeType(final String value) {
		super(value);
	}
}
