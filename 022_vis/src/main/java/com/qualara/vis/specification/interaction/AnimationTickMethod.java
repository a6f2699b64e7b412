/*
 * Two shared constants, full and ends, name the animation slider tick choices; the private
 * constructor keeps callers from making other instances.
 */
package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Which ticks the animation slider shows.
 */
public final class AnimationTickMethod extends EnumeratedType {

	public static final AnimationTickMethod FULL = new AnimationTickMethod("full");
	public static final AnimationTickMethod ENDS = new AnimationTickMethod("ends");

	private AnimationTickMethod(final String value) {
		super(value);
	}
}
