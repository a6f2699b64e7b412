package com.qualara.vis.action.statistic;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryType;

/**
 * Makes the target elements summarize their cases by the method: the element's summary
 * statistic gets the method, or one is added. The result's primary specification is the
 * summary statistic.
 */
public class SetSummaryStatisticAction extends SpecificationAction {

	private final SummaryType method;

	public SetSummaryStatisticAction(SummaryType method) {
		super(ACTS_ON_MULTIPLE_ELEMENTS);
		this.method = method;
	}

	@Override
	public Specification modifyElement(ElementSpecification element, GraphSpecification graph,
			VisualizationSpecification vis) throws VisualizationException {
		// Only the first summary statistic of the element gets the method; any later ones keep
		// their own.
		for (StatisticSpecification statistic : element.getStatistics()) {
			if (statistic instanceof SummaryStatisticSpecification) {
				((SummaryStatisticSpecification) statistic).setMethod(method);
				return statistic;
			}
		}
		// Reached only when the element has no summary statistic, so this action never gives an
		// element a second one.
		SummaryStatisticSpecification summary = new SummaryStatisticSpecification(method);
		element.addStatistic(summary);
		return summary;
	}
}
