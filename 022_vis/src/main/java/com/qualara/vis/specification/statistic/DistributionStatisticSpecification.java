package com.qualara.vis.specification.statistic;

/**
 * Fits a distribution to the values and gives its curve.
 */
public class DistributionStatisticSpecification extends StatisticSpecification {

	/**
	 * Carries no settings of its own; the class alone says what the statistic does.
	 */
	public DistributionStatisticSpecification() {
		super();
	}
}
