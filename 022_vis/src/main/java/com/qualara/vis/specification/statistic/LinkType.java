package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The kinds of link.
 */
public final class LinkType extends EnumeratedType {

	public static final LinkType BY_DIMENSION = new LinkType("byDimension");

	private LinkType(String value) {
		super(value);
	}
}
