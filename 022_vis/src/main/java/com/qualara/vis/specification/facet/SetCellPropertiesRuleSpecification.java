package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;

import java.util.Collection;

/**
 * A rule that picks cells of a faceted graph.
 */
public abstract class SetCellPropertiesRuleSpecification extends AbstractSpecification {

	protected SetCellPropertiesRuleSpecification() {
		super();
	}

	/**
	 * Protected, because a rule is always one of the subclasses. Each subclass names its reference
	 * attributes here.
	 */
	protected SetCellPropertiesRuleSpecification(Collection<String> referenceAttributes) {
		super(referenceAttributes);
	}
}
