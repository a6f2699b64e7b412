package com.qualara.vis.specification.action;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * An action of a deployment specification (a step applied to a visualization when it is deployed).
 */
public class ActionSpecification extends AbstractSpecification {

	/**
	 * Has no typed accessors; it carries only what the base specification holds.
	 */
	public ActionSpecification() {
		super();
	}
}
