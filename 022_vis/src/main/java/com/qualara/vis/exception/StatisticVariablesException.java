package com.qualara.vis.exception;

/**
 * Thrown when a statistic is given variables it cannot use.
 */
public class StatisticVariablesException extends VisualizationException {

	/**
	 * Names only the statistic, not the variables that were wrong.
	 */
	public StatisticVariablesException(String statistic) {
		super("Wrong variables for statistic '" + statistic + "'");
	}
}
