package com.qualara.vis.exception;

/**
 * Thrown when a needed specification is absent.
 */
public class MissingSpecificationException extends VisualizationException {

	public MissingSpecificationException() {
		super("Missing specification");
	}

	/**
	 * This form appends the name after a colon.
	 */
	public MissingSpecificationException(String name) {
		super("Missing specification: " + name);
	}
}
