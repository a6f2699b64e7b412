/*
 * Closed set of kernel names shared by the density and smoothing specifications, which both read
 * them through getAttributeAsEnumerated with this class. The private constructor limits instances
 * to these seven constants, and get resolves a string via EnumeratedType.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The kernels of density and smoothing statistics.
 */
public final class KernelType extends EnumeratedType {

	public static final KernelType UNIFORM = new KernelType("uniform");
	public static final KernelType EPANECHNIKOV = new KernelType("epanechnikov");
	public static final KernelType BIWEIGHT = new KernelType("biweight");
	public static final KernelType TRICUBE = new KernelType("tricube");
	public static final KernelType TRIWEIGHT = new KernelType("triweight");
	public static final KernelType GAUSSIAN = new KernelType("gaussian");
	public static final KernelType CAUCHY = new KernelType("cauchy");

	private KernelType(String value) {
		super(value);
	}

	public static KernelType get(String value) {
		return EnumeratedType.get(value, KernelType.class);
	}
}
