package com.qualara.vis.exception;

/**
 * Thrown when the data does not suit what a statistic needs.
 */
public class DataUnsuitableException extends VisualizationException {

	/**
	 * The message is just user, a colon and the reason, with nothing added.
	 */
	public DataUnsuitableException(String user, String reason) {
		super(user + ": " + reason);
	}
}
