package com.qualara.vis.specification.interaction;

/**
 * Adds the Swing controls (such as the animation panel) the visualization asks for.
 */
public class SwingControllerSpecification extends InteractionSpecification {

	/**
	 * Takes no target; which controls are added depends on what the visualization asks for.
	 */
	public SwingControllerSpecification() {
		super();
	}
}
