package com.qualara.vis.exception;

/**
 * Thrown when a summary statistic is needed but none is given.
 */
public class SummaryRequiredException extends VisualizationException {

	/**
	 * Fixed message, which carries no statistic or variable name.
	 */
	public SummaryRequiredException() {
		super("A summary statistic is required");
	}
}
