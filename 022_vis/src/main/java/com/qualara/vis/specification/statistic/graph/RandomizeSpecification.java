package com.qualara.vis.specification.statistic.graph;

/**
 * Moves nodes at random, keeping the moves that improve the layout.
 */
public class RandomizeSpecification extends ImproveSpecification {

	public RandomizeSpecification() {
		super();
	}

	/**
	 * @return the number of moves in a row that fail to improve the layout before it stops
	 */
	public Integer getFailuresNeededToStop() {
		// Counts consecutive failures, so any improving move starts the count again.
		return getAttributeAsInt("failuresNeededToStop");
	}
}
