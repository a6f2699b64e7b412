/*
 * Gives an element a distribution statistic, once per element; the action is built to act on
 * multiple elements. The method returns the added statistic, or null when the element already has
 * a distribution statistic.
 */
package com.qualara.vis.action.element;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.DistributionStatisticSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;

/**
 * Makes the elements show the distribution of their data: a distribution
 * statistic is added to each element that has none.
 */
public class AddDistributionAction extends SpecificationAction {

	public AddDistributionAction() {
		super(ACTS_ON_MULTIPLE_ELEMENTS);
	}

	@Override
	public Specification modifyElement(ElementSpecification element, GraphSpecification graph,
			VisualizationSpecification vis) throws VisualizationException {
		// Any existing distribution statistic, wherever it sits among the statistics, makes the
		// action a no-op, so applying it again never adds a second one.
		for (StatisticSpecification statistic : element.getStatistics()) {
			if (statistic instanceof DistributionStatisticSpecification) {
				return null;
			}
		}
		// The new statistic is added after the statistics the element already has.
		DistributionStatisticSpecification distribution = new DistributionStatisticSpecification();
		element.addStatistic(distribution);
		return distribution;
	}
}
