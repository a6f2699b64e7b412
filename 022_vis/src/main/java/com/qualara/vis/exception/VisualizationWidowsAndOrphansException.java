package com.qualara.vis.exception;

/**
 * Thrown when paging cannot keep the minimum count of rows together.
 */
public class VisualizationWidowsAndOrphansException extends VisualizationException {

	/**
	 * For a count of 3 the message is "Cannot keep 3 rows together on a page".
	 */
	public VisualizationWidowsAndOrphansException(int minimumCount) {
		super("Cannot keep " + minimumCount + " rows together on a page");
	}
}
