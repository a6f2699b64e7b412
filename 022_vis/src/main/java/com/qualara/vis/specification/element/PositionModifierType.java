package com.qualara.vis.specification.element;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How the graphics of an element that fall on one position are moved apart.
 */
public final class PositionModifierType extends EnumeratedType {

	/**
	 * NONE and DODGE neither stack nor give a default location; STACK and PILE stack, starting
	 * from 0.0.
	 */
	public static final PositionModifierType NONE = new PositionModifierType("none", false, null);
	public static final PositionModifierType STACK = new PositionModifierType("stack", true, 0.0);
	public static final PositionModifierType PILE = new PositionModifierType("pile", true, 0.0);
	public static final PositionModifierType DODGE = new PositionModifierType("dodge", false, null);

	private final boolean stacking;
	private final Double defaultLocation;

	private PositionModifierType(String value, boolean stacking, Double defaultLocation) {
		super(value);
		this.stacking = stacking;
		// defaultLocation is null exactly for the modifiers that do not stack.
		this.defaultLocation = defaultLocation;
	}

	/**
	 * @return true when graphics are piled on one another, starting from zero
	 */
	public boolean isStacking() {
		return stacking;
	}

	/**
	 * @return the location of a dimension no variable gives, or null when there is none
	 */
	public Double getDefaultLocation() {
		return defaultLocation;
	}
}
