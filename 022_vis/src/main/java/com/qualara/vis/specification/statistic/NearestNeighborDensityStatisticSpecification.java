package com.qualara.vis.specification.statistic;

/**
 * A density whose kernel window spans a number of nearest neighbours.
 */
public class NearestNeighborDensityStatisticSpecification extends DensityStatisticSpecification {

	private static final String NEIGHBORS = "neighbors";

	public NearestNeighborDensityStatisticSpecification() {
		super();
	}

	/**
	 * How many nearest neighbours the kernel window spans.
	 */
	public Integer getNeighbors() {
		return getAttributeAsInt(NEIGHBORS);
	}
}
