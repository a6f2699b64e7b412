/*
 * Closed set of summary methods, each constant carrying two flags fixed at construction: whether
 * it is a count and whether it is additive. SummaryStatisticSpecification stores one under its
 * "method" attribute. Callers then ask isCount, addsDimension or isAdditive to decide how the
 * summary behaves, and get resolves a string through EnumeratedType.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The summaries a summary statistic computes.
 */
public final class SummaryType extends EnumeratedType {

	/**
	 * Flags follow the constructor order (value, count, additive). COUNT and PERCENT_COUNT are
	 * both counts and additive; the cumulative counts are counts but not additive; SUM, PERCENT
	 * and FRACTION are additive only; the rest are neither.
	 */
	public static final SummaryType COUNT = new SummaryType("count", true, true);
	public static final SummaryType PERCENT_COUNT = new SummaryType("percentCount", true, true);
	public static final SummaryType CUMULATIVE_COUNT = new SummaryType("cumulativeCount", true, false);
	public static final SummaryType CUMULATIVE_FRACTION_COUNT = new SummaryType("cumulativeFractionCount", true, false);
	public static final SummaryType CUMULATIVE_PERCENT_COUNT = new SummaryType("cumulativePercentCount", true, false);
	public static final SummaryType SUM = new SummaryType("sum", false, true);
	public static final SummaryType PERCENT = new SummaryType("percent", false, true);
	public static final SummaryType FRACTION = new SummaryType("fraction", false, true);
	public static final SummaryType CUMULATIVE_SUM = new SummaryType("cumulativeSum", false, false);
	public static final SummaryType CUMULATIVE_PERCENT = new SummaryType("cumulativePercent", false, false);
	public static final SummaryType CUMULATIVE_FRACTION = new SummaryType("cumulativeFraction", false, false);
	public static final SummaryType MEAN = new SummaryType("mean", false, false);
	public static final SummaryType MEDIAN = new SummaryType("median", false, false);
	public static final SummaryType MODE = new SummaryType("mode", false, false);
	public static final SummaryType MIN = new SummaryType("min", false, false);
	public static final SummaryType MAX = new SummaryType("max", false, false);
	public static final SummaryType RANGE = new SummaryType("range", false, false);

	/** Counts make their value from the cases alone, so they add a dimension to the data. */
	private final boolean count;
	/** The values of parts add up to the value of the whole, so they can be stacked. */
	private final boolean additive;

	private SummaryType(String value, boolean count, boolean additive) {
		super(value);
		this.count = count;
		this.additive = additive;
	}

	public static SummaryType get(String value) {
		return EnumeratedType.get(value, SummaryType.class);
	}

	/**
	 * Static and null-safe: a null type gives false, so an unset method reads as not a count.
	 * Otherwise it gives the same flag as addsDimension, for example true for CUMULATIVE_COUNT and
	 * false for MEAN.
	 */
	public static boolean isCount(SummaryType type) {
		return type != null && type.count;
	}

	public boolean addsDimension() {
		return count;
	}

	public boolean isAdditive() {
		return additive;
	}
}
