package com.qualara.vis.specification.statistic;

/**
 * Keeps the values at the times of the cases, for time series.
 */
public class WhenStatisticSpecification extends StatisticSpecification {

	/**
	 * Has no settings of its own beyond those of the base statistic.
	 */
	public WhenStatisticSpecification() {
		super();
	}
}
