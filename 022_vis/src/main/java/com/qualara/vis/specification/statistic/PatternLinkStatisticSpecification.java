package com.qualara.vis.specification.statistic;

/**
 * Links the cases that share a pattern of values.
 */
public class PatternLinkStatisticSpecification extends StatisticSpecification {

	/**
	 * Carries no settings of its own; the class alone says what the statistic does.
	 */
	public PatternLinkStatisticSpecification() {
		super();
	}
}
