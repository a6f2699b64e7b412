package com.qualara.vis.exception;

/**
 * Thrown when an id is given to more than one specification of a visualization.
 */
public class DuplicateIdException extends RuntimeException {

	/**
	 * Unchecked, unlike most exceptions here; count is the number of specifications that share the
	 * id.
	 */
	public DuplicateIdException(String id, int count) {
		super("Duplicate id '" + id + "' (" + count + " specifications)");
	}
}
