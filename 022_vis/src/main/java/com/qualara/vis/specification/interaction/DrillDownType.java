/*
 * Two shared constants, onClick and onDoubleClick, choose which mouse action starts a drill down;
 * the private constructor allows no others.
 */
package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The user action that starts a drill down.
 */
public final class DrillDownType extends EnumeratedType {

	public static final DrillDownType ON_CLICK = new DrillDownType("onClick");
	public static final DrillDownType ON_DOUBLE_CLICK = new DrillDownType("onDoubleClick");

	private DrillDownType(final String value) {
		super(value);
	}
}
