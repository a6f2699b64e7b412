package com.qualara.vis.specification.statistic.graph;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Present in a graph layout when a graph of a single node is not drawn; it may also say that only
 * the edges are shown once the nodes are hidden.
 */
public class HideSingleNodesSpecification extends AbstractSpecification {

	private static final String WHEN_EDGES_HIDDEN = "whenEdgesHidden";

	/**
	 * Package-private, so it is created only within this package; being present is what turns the
	 * hiding on.
	 */
	HideSingleNodesSpecification() {
		super();
	}

	/**
	 * @return TRUE when the single nodes are hidden only where edges are hidden, null when not said
	 */
	public Boolean getWhenEdgesHidden() {
		return getAttributeAsBoolean(WHEN_EDGES_HIDDEN);
	}
}
