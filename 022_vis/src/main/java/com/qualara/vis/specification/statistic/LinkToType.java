/*
 * Closed set of per-dimension targets for a link; LinkStatisticSpecification reads and writes its
 * x, y and z attributes as these constants. get maps a string back to one of them through
 * EnumeratedType.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * What a link statistic links each case to, per dimension.
 */
public final class LinkToType extends EnumeratedType {

	public static final LinkToType MEAN = new LinkToType("mean");
	public static final LinkToType MEDIAN = new LinkToType("median");
	public static final LinkToType MIN = new LinkToType("min");
	public static final LinkToType MAX = new LinkToType("max");

	private LinkToType(String value) {
		super(value);
	}

	public static LinkToType get(String value) {
		return EnumeratedType.get(value, LinkToType.class);
	}
}
