package com.qualara.vis.specification.statistic.graph;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * A node of a graph layout held at a location the user gave it.
 */
public class FixedNodeSpecification extends AbstractSpecification {

	private static final String NODE = "node";
	private static final String X = "x";
	private static final String Y = "y";

	/**
	 * Package-private, so code outside this package makes a node only with its name and both
	 * coordinates.
	 */
	FixedNodeSpecification() {
		super();
	}

	public FixedNodeSpecification(String node, double x, double y) {
		this();
		setAttribute(NODE, node);
		setAttribute(X, x);
		setAttribute(Y, y);
	}

	public String getNode() {
		return getAttributeAsString(NODE);
	}

	public Double getX() {
		return getAttributeAsDouble(X);
	}

	public Double getY() {
		return getAttributeAsDouble(Y);
	}
}
