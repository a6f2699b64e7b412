/*
 * Nine shared constants for how colliding labels are handled; ElementSpecification reads its
 * labelCollisionHandling attribute as one of these, alongside the separate showCollidingLabels
 * flag.
 */
package com.qualara.vis.specification.element;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How colliding labels of an element are handled.
 */
public final class LabelCollisionHandlingType extends EnumeratedType {

	public static final LabelCollisionHandlingType NONE = new LabelCollisionHandlingType("none");
	public static final LabelCollisionHandlingType BASIC = new LabelCollisionHandlingType("basic");
	public static final LabelCollisionHandlingType NORMAL = new LabelCollisionHandlingType("normal");
	public static final LabelCollisionHandlingType FAST = new LabelCollisionHandlingType("fast");
	public static final LabelCollisionHandlingType QUALITY = new LabelCollisionHandlingType("quality");
	public static final LabelCollisionHandlingType INSIDE = new LabelCollisionHandlingType("inside");
	public static final LabelCollisionHandlingType OUTSIDE = new LabelCollisionHandlingType("outside");
	/**
	 * The stored string is camel case, ensureInside, not the underscored constant name.
	 */
	public static final LabelCollisionHandlingType ENSURE_INSIDE = new LabelCollisionHandlingType("ensureInside");
	public static final LabelCollisionHandlingType EXTREME = new LabelCollisionHandlingType("extreme");

	/**
	 * Private, with the class final, so these nine constants are the only instances.
	 */
	private LabelCollisionHandlingType(String value) {
		super(value);
	}
}
