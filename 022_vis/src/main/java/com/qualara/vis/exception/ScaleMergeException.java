package com.qualara.vis.exception;

/**
 * Thrown when scales that must be shared cannot be merged.
 */
public class ScaleMergeException extends VisualizationException {

	/**
	 * Fixed message, which does not name the scales.
	 */
	public ScaleMergeException() {
		super("Scales cannot be merged");
	}
}
