package com.qualara.vis.specification.element;

/**
 * The edges of a graph of nodes and links.
 */
public class EdgeSpecification extends ElementSpecification {

	/**
	 * Own constant, since edges do not extend BoundarySpecification.
	 */
	private static final String PRESERVE_STRAIGHT_LINES = "preserveStraightLines";

	public EdgeSpecification() {
		super();
	}

	public Boolean getPreserveStraightLines() {
		return getAttributeAsBoolean(PRESERVE_STRAIGHT_LINES);
	}
}
