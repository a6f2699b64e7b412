package com.qualara.vis.exception;

/**
 * Thrown when a source has no column of the given name.
 */
public class UnknownColumnException extends VisualizationException {

	/**
	 * Column first, then source, both quoted in the message.
	 */
	public UnknownColumnException(String column, String source) {
		super("Unknown column '" + column + "' in source '" + source + "'");
	}
}
