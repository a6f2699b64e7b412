package com.qualara.vis.specification.statistic;

/**
 * Estimates the density of the values with a kernel.
 */
public class DensityStatisticSpecification extends StatisticSpecification {

	private static final String KERNEL = "kernel";
	private static final String MARRON = "marron";
	private static final String SEGMENTS = "segments";

	/**
	 * The subclasses choose the window, either as a fixed proportion of the range or as a number
	 * of nearest neighbours.
	 */
	public DensityStatisticSpecification() {
		super();
	}

	public KernelType getKernel() {
		return getAttributeAsEnumerated(KERNEL, KernelType.class);
	}

	/**
	 * @return whether the bandwidth is chosen by Marron's rule, or null
	 */
	public Boolean getMarron() {
		return getAttributeAsBoolean(MARRON);
	}

	/**
	 * @return the number of segments the curve is drawn with, or null
	 */
	public Integer getSegments() {
		return getAttributeAsInt(SEGMENTS);
	}
}
