package com.qualara.vis.specification.statistic;

/**
 * Gives the cumulative acceptance curve of a Pareto chart.
 */
public class ParetoAcceptanceStatisticSpecification extends StatisticSpecification {

	/**
	 * Carries no settings of its own; the class alone says what the statistic does.
	 */
	public ParetoAcceptanceStatisticSpecification() {
		super();
	}
}
