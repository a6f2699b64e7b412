package com.qualara.vis.specification.statistic;

/**
 * Evaluates a function at the positions of the cases.
 */
public class EvaluateStatisticSpecification extends StatisticSpecification {

	/**
	 * Carries no settings of its own; the class alone says what the statistic does.
	 */
	public EvaluateStatisticSpecification() {
		super();
	}
}
