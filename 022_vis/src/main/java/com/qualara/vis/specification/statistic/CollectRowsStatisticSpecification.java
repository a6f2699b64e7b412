package com.qualara.vis.specification.statistic;

/**
 * Collects the rows that fall on one position, keeping each of them.
 */
public class CollectRowsStatisticSpecification extends StatisticSpecification {

	public CollectRowsStatisticSpecification() {
		super();
	}
}
