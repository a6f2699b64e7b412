/*
 * Closed set of link kinds, read by LinkStatisticSpecification.getType; unlike most types
 * alongside it, it has no static get.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The kinds of link.
 */
public final class LinkType extends EnumeratedType {

	public static final LinkType BY_DIMENSION = new LinkType("byDimension");
	public static final LinkType SEQUENCE = new LinkType("sequence");
	/**
	 * The value string "mst" differs from the constant's name.
	 */
	public static final LinkType MINIMUM_SPANNING_TREE = new LinkType("mst");
	public static final LinkType NEIGHBOR = new LinkType("neighbor");
	public static final LinkType HULL = new LinkType("hull");

	private LinkType(String value) {
		super(value);
	}
}
