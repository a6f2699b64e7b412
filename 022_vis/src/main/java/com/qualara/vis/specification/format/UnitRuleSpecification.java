package com.qualara.vis.specification.format;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * A unit rule of a number format: values of at least the factor are divided by it and shown
 * with the prefix and suffix, such as factor 1000 with suffix "K".
 */
public class UnitRuleSpecification extends AbstractSpecification {

	/**
	 * These strings are the attribute names the values are stored under, so renaming one changes
	 * the stored name.
	 */
	private static final String FACTOR = "factor";
	private static final String PREFIX = "prefix";
	private static final String SUFFIX = "suffix";

	public UnitRuleSpecification() {
		super();
	}

	/**
	 * With factor 1000 and suffix "K", the value 25000 is divided to 25 and shown as "25K".
	 */
	public Double getFactor() {
		return getAttributeAsDouble(FACTOR);
	}

	public void setFactor(final Double factor) {
		setAttribute(FACTOR, factor);
	}

	public String getPrefix() {
		return getAttributeAsString(PREFIX);
	}

	public void setPrefix(final String prefix) {
		setAttribute(PREFIX, prefix);
	}

	public String getSuffix() {
		return getAttributeAsString(SUFFIX);
	}

	public void setSuffix(final String suffix) {
		setAttribute(SUFFIX, suffix);
	}
}
