package com.qualara.vis.specification.statistic.graph;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * The initial layout of a graph, and for a tree its root node.
 */
public class InitialSpecification extends AbstractSpecification {

	public InitialSpecification() {
		super();
	}

	public GraphLayoutType getType() {
		return getAttributeAsEnumerated("type", GraphLayoutType.class);
	}

	public void setType(GraphLayoutType type) {
		setAttribute("type", type);
	}

	/**
	 * Names the root node, used by the tree layout.
	 */
	public String getRoot() {
		return getAttributeAsString("root");
	}
}
