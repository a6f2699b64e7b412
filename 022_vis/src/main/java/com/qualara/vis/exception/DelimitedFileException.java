package com.qualara.vis.exception;

/**
 * Thrown when a delimited data file cannot be read.
 */
public class DelimitedFileException extends VisualizationException {

	/**
	 * The message starts with the file, for example "data.csv: reason".
	 */
	public DelimitedFileException(String file, String reason) {
		super(file + ": " + reason);
	}
}
