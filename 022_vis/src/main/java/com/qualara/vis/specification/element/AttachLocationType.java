package com.qualara.vis.specification.element;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Where an attached element sits on the element it is attached to.
 */
public final class AttachLocationType extends EnumeratedType {

	public static final AttachLocationType CENTER = new AttachLocationType("center");
	public static final AttachLocationType OUTSIDE = new AttachLocationType("outside");

	/**
	 * Private, so center and outside are the only attach locations.
	 */
	private AttachLocationType(String value) {
		super(value);
	}
}
