package com.qualara.vis.exception;

/**
 * Thrown when fixed-size output does not fit on the page.
 */
public class VisualizationPageFitException extends VisualizationException {

	public VisualizationPageFitException() {
		super("The visualization does not fit on the page");
	}

	/**
	 * For example, (true, false) appends " (too wide)"; with both false the message is the plain
	 * one.
	 */
	public VisualizationPageFitException(boolean tooWide, boolean tooHigh) {
		super("The visualization does not fit on the page" + (tooWide ? " (too wide)" : "") + (tooHigh ? " (too high)" : ""));
	}
}
