package com.qualara.vis.exception;

/**
 * Thrown when faceting would make more cells than the limit allows.
 */
public class TooManyCellsException extends VisualizationException {

	/**
	 * For example, (120, 100) gives: Too many cells: 120 (limit 100).
	 */
	public TooManyCellsException(int cells, int limit) {
		super("Too many cells: " + cells + " (limit " + limit + ")");
	}
}
