package com.qualara.vis.specification.statistic;

/**
 * Aggregates the cases that fall on one position into one.
 */
public class AggregateStatisticSpecification extends StatisticSpecification {

	/**
	 * Carries no settings of its own; the class alone says what the statistic does.
	 */
	public AggregateStatisticSpecification() {
		super();
	}
}
