package com.qualara.vis.specification;

/**
 * A text could not be converted to the kind of value asked for.
 */
public class ConversionException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so reading attribute values needs no throws clause.
	 */
	public ConversionException(String message) {
		super(message);
	}
}
