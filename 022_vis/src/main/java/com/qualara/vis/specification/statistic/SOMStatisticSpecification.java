package com.qualara.vis.specification.statistic;

/**
 * Lays the cases out with a self-organizing map.
 */
public class SOMStatisticSpecification extends StatisticSpecification {

	/**
	 * The only attribute of this statistic; it is read here but never set.
	 */
	private static final String SPARSE = "sparse";

	public SOMStatisticSpecification() {
		super();
	}

	/**
	 * @return whether the map is built on a sparse grid, or null
	 */
	public Boolean getSparse() {
		return getAttributeAsBoolean(SPARSE);
	}
}
