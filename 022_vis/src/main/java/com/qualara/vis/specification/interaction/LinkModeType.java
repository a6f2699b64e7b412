package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Whether a brushing takes part in a link as sender, receiver or both.
 */
public final class LinkModeType extends EnumeratedType {

	/**
	 * A sender passes its selections on, a receiver takes them from others, and BOTH does each.
	 */
	public static final LinkModeType SENDER = new LinkModeType("sender");
	public static final LinkModeType RECEIVER = new LinkModeType("receiver");
	public static final LinkModeType BOTH = new LinkModeType("both");

	private LinkModeType(final String value) {
		super(value);
	}
}
