package com.qualara.vis.specification.statistic;

/**
 * Computes the five numbers (and outliers) of a box plot.
 */
public class TukeyStatisticSpecification extends StatisticSpecification {

	/**
	 * Has no settings of its own beyond those of the base statistic.
	 */
	public TukeyStatisticSpecification() {
		super();
	}
}
