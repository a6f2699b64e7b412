package com.qualara.vis.specification.statistic.graph;

/**
 * Moves the nodes of a directed graph so that edges point one way.
 */
public class PolarizeSpecification extends ImproveSpecification {

	public PolarizeSpecification() {
		// Has no settings of its own beyond the shared improvement limits.
		super();
	}
}
