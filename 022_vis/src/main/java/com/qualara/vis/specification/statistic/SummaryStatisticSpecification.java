package com.qualara.vis.specification.statistic;

/**
 * Summarises the values that fall on one position (a count, mean, sum, percentage, ...).
 */
public class SummaryStatisticSpecification extends StatisticSpecification {

	private static final String METHOD = "method";
	private static final String BASE = "base";
	private static final String AUGMENT = "augment";
	private static final String CONVERT_INTERVAL_TO_SINGLE_VALUE = "convertIntervalToSingleValue";
	private static final String MULTIPLE = "multiple";
	private static final String PERCENT = "percent";

	public SummaryStatisticSpecification() {
		super();
	}

	/**
	 * Chains to the no-argument constructor first, so the base is set up before the method is
	 * stored.
	 */
	public SummaryStatisticSpecification(SummaryType method) {
		this();
		setMethod(method);
	}

	public SummaryType getMethod() {
		return getAttributeAsEnumerated(METHOD, SummaryType.class);
	}

	public void setMethod(SummaryType method) {
		setAttribute(METHOD, method);
	}

	/**
	 * @return what percentages are taken of, or null
	 */
	public SummaryBaseType getBase() {
		return getAttributeAsEnumerated(BASE, SummaryBaseType.class);
	}

	public void setBase(SummaryBaseType base) {
		setAttribute(BASE, base);
	}

	public AugmentType getAugment() {
		return getAttributeAsEnumerated(AUGMENT, AugmentType.class);
	}

	/**
	 * @return whether an interval (such as a range) is summarised to one value, or null
	 */
	public Boolean getConvertIntervalToSingleValue() {
		return getAttributeAsBoolean(CONVERT_INTERVAL_TO_SINGLE_VALUE);
	}

	/**
	 * Takes a primitive, so this setter cannot put the attribute back to null once it is set.
	 */
	public void setConvertIntervalToSingleValue(boolean convert) {
		setAttribute(CONVERT_INTERVAL_TO_SINGLE_VALUE, convert);
	}

	/**
	 * Sets the multiple of the standard deviation or error a spread summary spans.
	 */
	public void setMultiple(Double multiple) {
		setAttribute(MULTIPLE, multiple);
	}

	/**
	 * Sets the percentile a percentile summary gives.
	 */
	public void setPercent(Double percent) {
		setAttribute(PERCENT, percent);
	}
}
