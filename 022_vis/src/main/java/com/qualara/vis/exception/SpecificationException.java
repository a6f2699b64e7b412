package com.qualara.vis.exception;

/**
 * Thrown when a specification is inconsistent or is used against its rules.
 */
public class SpecificationException extends RuntimeException {

	/**
	 * Unchecked, so methods that throw it need not declare it.
	 */
	public SpecificationException(String message) {
		super(message);
	}
}
