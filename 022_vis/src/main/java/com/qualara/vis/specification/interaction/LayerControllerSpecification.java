package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.Specification;

import java.util.Arrays;

/**
 * Lets the user switch the layers of a map on and off; the target is the label that lists them.
 */
public class LayerControllerSpecification extends InteractionSpecification {

	private static final String TARGET = "target";

	public LayerControllerSpecification() {
		super(Arrays.asList(TARGET));
	}

	/**
	 * The target is meant to be the label that lists the layers, but the type accepts any
	 * specification.
	 */
	public Specification getTarget() {
		return getAttributeAsSpecification(TARGET);
	}

	public void setTarget(final Specification target) {
		setAttribute(TARGET, target);
	}
}
