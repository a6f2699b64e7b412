package com.qualara.vis.specification.coordinate;

/**
 * Transforms the coordinates by a function.
 */
public class FunctionalTransformSpecification extends CoordinateTransformSpecification {

	public FunctionalTransformSpecification() {
		super();
	}

	/** @return the expression giving the new x from x and y; null when x is kept */
	public String getXFunction() {
		// Only readers: both expressions come from the specification as text and are not parsed
		// here.
		return getAttributeAsString("x");
	}

	/** @return the expression giving the new y from x and y; null when y is kept */
	public String getYFunction() {
		return getAttributeAsString("y");
	}
}
