package com.qualara.vis.specification.element;

/**
 * Intervals (bars) from the base to the positions of the cases.
 */
public class IntervalSpecification extends ElementSpecification {

	private static final String CENTER_IN_3D = "centerIn3D";

	/**
	 * Uses the no-argument element constructor, so no part has its own style.
	 */
	public IntervalSpecification() {
		super();
	}

	/**
	 * @return whether a 3-D bar is centred on its position in depth, or null
	 */
	public Boolean getCenterIn3D() {
		return getAttributeAsBoolean(CENTER_IN_3D);
	}
}
