package com.qualara.vis.exception;

/**
 * Thrown when an attribute refers to an id that cannot be found.
 */
public class UnresolvableReferenceException extends VisualizationException {

	/**
	 * The owner is printed unquoted; the attribute and the reference are quoted.
	 */
	public UnresolvableReferenceException(String owner, String attribute, String reference) {
		super("Reference '" + reference + "' in attribute '" + attribute + "' of " + owner + " cannot be resolved");
	}
}
