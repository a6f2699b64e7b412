package com.qualara.vis.specification.statistic;

/**
 * Lays out the categories of a variable as a tag cloud.
 */
public class TagCloudStatisticSpecification extends StatisticSpecification {

	/**
	 * Has no settings of its own beyond those of the base statistic.
	 */
	public TagCloudStatisticSpecification() {
		super();
	}
}
