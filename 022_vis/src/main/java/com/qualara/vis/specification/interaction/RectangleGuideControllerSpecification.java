package com.qualara.vis.specification.interaction;

/**
 * Lets the user move and resize the rectangle guides of the visualization.
 */
public class RectangleGuideControllerSpecification extends InteractionSpecification {

	/**
	 * Takes no target; it acts on the rectangle guides of the visualization.
	 */
	public RectangleGuideControllerSpecification() {
		super();
	}
}
