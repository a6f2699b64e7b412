package com.qualara.vis.exception;

/**
 * Thrown when a specification asks for a feature that is no longer supported.
 */
public class DroppedFeatureException extends VisualizationException {

	/**
	 * Checked, so callers handle it like the other VisualizationExceptions.
	 */
	public DroppedFeatureException(String feature) {
		super("Feature no longer supported: " + feature);
	}
}
