package com.qualara.vis.specification;

/**
 * An attribute was used as a reference to another specification although the specification does
 * not declare it as one.
 */
public class UndeclaredReferenceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Calls getIdType and getId to build the message, so the specification must not be null.
	 */
	public UndeclaredReferenceException(Specification specification, String attributeName) {
		super("Attribute '" + attributeName + "' of " + specification.getIdType() + " '" + specification.getId()
				+ "' is not declared as a reference");
	}
}
