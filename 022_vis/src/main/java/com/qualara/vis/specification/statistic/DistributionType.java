/*
 * Fixed set of named distributions, each a constant carrying its string value. The class is final
 * and its constructor private, so no other instances can exist. Callers turn a string into a
 * constant through get, which hands the lookup to EnumeratedType along with this class.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The probability distributions a statistic or scale can use.
 */
public final class DistributionType extends EnumeratedType {

	public static final DistributionType NORMAL = new DistributionType("normal");
	public static final DistributionType UNIFORM = new DistributionType("uniform");
	public static final DistributionType EXPONENTIAL = new DistributionType("exponential");
	public static final DistributionType GAMMA = new DistributionType("gamma");
	public static final DistributionType BETA = new DistributionType("beta");
	public static final DistributionType CHI_SQUARE = new DistributionType("chiSquare");
	public static final DistributionType LOGNORMAL = new DistributionType("lognormal");
	public static final DistributionType POISSON = new DistributionType("poisson");
	public static final DistributionType WEIBULL = new DistributionType("weibull");

	private DistributionType(String value) {
		super(value);
	}

	/**
	 * Delegates to EnumeratedType.get, passing this class.
	 */
	public static DistributionType get(String value) {
		return EnumeratedType.get(value, DistributionType.class);
	}
}
