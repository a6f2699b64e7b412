/*
 * Reports an unusable parameter value with one message; an owner adds " of owner", e.g. ("type",
 * "pie", "guide") gives "Bad value 'pie' for parameter 'type' of guide". The four-argument form
 * drops that part for a null owner and keeps the cause.
 */
package com.qualara.vis.exception;

/**
 * Thrown when a specification parameter has a value that cannot be used.
 */
public class BadParameterException extends VisualizationException {

	public BadParameterException(String parameter, String value) {
		super("Bad value '" + value + "' for parameter '" + parameter + "'");
	}

	public BadParameterException(String parameter, String value, String owner) {
		super("Bad value '" + value + "' for parameter '" + parameter + "' of " + owner);
	}

	public BadParameterException(String parameter, String value, String owner, Throwable cause) {
		super("Bad value '" + value + "' for parameter '" + parameter + "'"
				+ (owner == null ? "" : " of " + owner), cause);
	}
}
