package com.qualara.vis.specification.statistic;

/**
 * Replicates each case by its count.
 */
public class ReplicateStatisticSpecification extends StatisticSpecification {

	/**
	 * Carries no settings of its own; the class alone says what the statistic does.
	 */
	public ReplicateStatisticSpecification() {
		super();
	}
}
