package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Whether an animation plays through its frames or is moved by the user.
 */
public final class AnimationModeType extends EnumeratedType {

	/**
	 * FULL_ANIMATION steps through the frames by itself; MANIPULATION leaves moving between frames
	 * to the user.
	 */
	public static final AnimationModeType FULL_ANIMATION = new AnimationModeType("fullAnimation");
	public static final AnimationModeType MANIPULATION = new AnimationModeType("manipulation");

	private AnimationModeType(final String value) {
		super(value);
	}
}
