package com.qualara.vis.exception;

/**
 * Thrown when a visualization is used after it was disposed.
 */
public class VisualizationDisposedException extends RuntimeException {

	/**
	 * Unchecked; the visualization enters the message through its toString.
	 */
	public VisualizationDisposedException(Object visualization) {
		super("Visualization has been disposed: " + visualization);
	}
}
