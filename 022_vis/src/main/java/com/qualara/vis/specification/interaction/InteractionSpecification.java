package com.qualara.vis.specification.interaction;

import com.qualara.vis.specification.AbstractSpecification;

import java.util.Collection;

/**
 * The base of the interactions of a visualization (popups, brushing, drill down, controllers).
 * "active" says whether the interaction starts switched on; unset leaves it to the component.
 */
public abstract class InteractionSpecification extends AbstractSpecification {

	private static final String ACTIVE = "active";

	/**
	 * For interactions that refer to no other specification.
	 */
	protected InteractionSpecification() {
		super();
	}

	/**
	 * @param referenceAttributes the attributes that hold references to other specifications
	 */
	protected InteractionSpecification(final Collection<String> referenceAttributes) {
		super(referenceAttributes);
	}

	/**
	 * Returns a Boolean, so an unset value can reach callers; the component then decides whether
	 * the interaction starts switched on.
	 */
	public Boolean isActive() {
		return getAttributeAsBoolean(ACTIVE);
	}

	public void setActive(final Boolean active) {
		setAttribute(ACTIVE, active);
	}
}
