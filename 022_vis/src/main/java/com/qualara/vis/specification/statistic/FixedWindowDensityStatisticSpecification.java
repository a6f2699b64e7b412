package com.qualara.vis.specification.statistic;

/**
 * A density whose kernel window is a fixed proportion of the range of the values.
 */
public class FixedWindowDensityStatisticSpecification extends DensityStatisticSpecification {

	private static final String PROPORTION = "proportion";

	public FixedWindowDensityStatisticSpecification() {
		super();
	}

	/**
	 * The window as a fraction of the range. For example, 0.1 over values spanning 0 to 50 gives a
	 * window of 5.
	 */
	public Double getProportion() {
		return getAttributeAsDouble(PROPORTION);
	}
}
