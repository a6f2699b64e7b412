package com.qualara.vis.exception;

/**
 * Thrown when a statistic is given a number of dimensions it cannot work with.
 */
public class AddingStatisticDimensionException extends VisualizationException {

	/**
	 * For example, ("count", 3, 1, 2) gives: needs 1 to 2 dimensions, not 3.
	 */
	public AddingStatisticDimensionException(String statistic, int dimensions, int min, int max) {
		super("Statistic '" + statistic + "' needs " + min + " to " + max + " dimensions, not " + dimensions);
	}
}
