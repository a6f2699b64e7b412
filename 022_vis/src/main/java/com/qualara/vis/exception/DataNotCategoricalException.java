package com.qualara.vis.exception;

/**
 * Thrown when categorical data is needed but the data is continuous.
 */
public class DataNotCategoricalException extends VisualizationException {

	public DataNotCategoricalException(String name) {
		super("Data is not categorical: " + name);
	}

	/**
	 * This form puts user before the name: "for u: n".
	 */
	public DataNotCategoricalException(String user, String name) {
		super("Data is not categorical for " + user + ": " + name);
	}
}
