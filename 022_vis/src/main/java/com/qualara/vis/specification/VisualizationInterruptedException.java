package com.qualara.vis.specification;

/**
 * The building of a visualization was interrupted.
 */
public class VisualizationInterruptedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so building code can throw it without declaring it.
	 */
	public VisualizationInterruptedException() {
		super("The visualization was interrupted");
	}
}
