package com.qualara.vis.exception;

/**
 * Thrown when one specification is expected but several are given.
 */
public class UniqueSpecificationExpectedException extends VisualizationException {

	/**
	 * For example, ("frame", "graph") gives: Only one frame is allowed in graph.
	 */
	public UniqueSpecificationExpectedException(String what, String where) {
		super("Only one " + what + " is allowed in " + where);
	}
}
