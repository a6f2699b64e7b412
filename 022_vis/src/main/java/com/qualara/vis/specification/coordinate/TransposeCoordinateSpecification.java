package com.qualara.vis.specification.coordinate;

/**
 * Swaps two dimensions (x and y by default).
 */
public class TransposeCoordinateSpecification extends CoordinateTransformSpecification {

	public TransposeCoordinateSpecification() {
		super();
	}

	/**
	 * @return the indices of the two dimensions swapped, or null for the first two
	 */
	public int[] getDimensionsToSwap() {
		// The attribute is stored as text and is turned into indices by parseStringToIntArray when
		// read.
		return parseStringToIntArray(getAttributeAsString("dimensionsToSwap"));
	}
}
