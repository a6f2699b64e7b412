package com.qualara.vis.specification.statistic.graph;

/**
 * Swaps pairs of nodes, keeping the swaps that improve the layout.
 */
public class SwapSpecification extends ImproveSpecification {

	public SwapSpecification() {
		// Has no settings of its own beyond the shared improvement limits.
		super();
	}
}
