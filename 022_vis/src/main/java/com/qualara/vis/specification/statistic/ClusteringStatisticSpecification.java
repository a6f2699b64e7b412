package com.qualara.vis.specification.statistic;

/**
 * Groups the cases into clusters.
 */
public class ClusteringStatisticSpecification extends StatisticSpecification {

	public ClusteringStatisticSpecification() {
		super();
	}
}
