package com.qualara.vis.exception;

/**
 * Thrown when a specification is given a child of a type it cannot hold.
 */
public class IllegalChildException extends VisualizationException {

	/**
	 * The arguments are parent then child, but the message names the child first.
	 */
	public IllegalChildException(String parent, String child) {
		super("'" + child + "' is not allowed in '" + parent + "'");
	}
}
