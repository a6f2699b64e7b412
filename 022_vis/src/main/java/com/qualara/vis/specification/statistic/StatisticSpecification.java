package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.Collection;

/**
 * A statistic an element applies to its data before it is drawn.
 */
public abstract class StatisticSpecification extends AbstractSpecification {

	protected StatisticSpecification() {
		super();
	}

	/**
	 * For statistics whose listed attributes hold specifications rather than plain values.
	 */
	protected StatisticSpecification(Collection<String> referenceAttributes) {
		super(referenceAttributes);
	}

	/**
	 * @return the variables the statistic itself uses besides the element's, none by default
	 */
	public VariableSpecification[] getStatisticVariables() {
		// Returns a new empty array on each call, never null.
		return new VariableSpecification[0];
	}
}
