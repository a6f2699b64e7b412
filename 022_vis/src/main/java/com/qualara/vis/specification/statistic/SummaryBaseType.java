/*
 * Closed set of bases for summary percentages, read and written through
 * SummaryStatisticSpecification's base attribute. It has no static get, so its three constants are
 * reached by name.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * What a summary's percentages are taken of.
 */
public final class SummaryBaseType extends EnumeratedType {

	public static final SummaryBaseType GLOBAL = new SummaryBaseType("global");
	public static final SummaryBaseType COORDINATE = new SummaryBaseType("coordinate");
	public static final SummaryBaseType AESTHETIC = new SummaryBaseType("aesthetic");

	private SummaryBaseType(String value) {
		super(value);
	}
}
