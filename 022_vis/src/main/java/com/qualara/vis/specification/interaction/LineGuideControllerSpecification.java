package com.qualara.vis.specification.interaction;

/**
 * Lets the user move the line guides of the visualization.
 */
public class LineGuideControllerSpecification extends InteractionSpecification {

	/**
	 * Takes no target; it acts on the line guides of the visualization.
	 */
	public LineGuideControllerSpecification() {
		super();
	}
}
