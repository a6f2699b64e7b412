package com.qualara.vis.specification.interaction;

/**
 * Lets the user pivot the facets of a table by dragging them.
 */
public class PivotControllerSpecification extends InteractionSpecification {

	/**
	 * Has no target and no attributes beyond the active flag of the base.
	 */
	public PivotControllerSpecification() {
		super();
	}
}
