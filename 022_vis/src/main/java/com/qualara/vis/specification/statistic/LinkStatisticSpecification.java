package com.qualara.vis.specification.statistic;

/**
 * Links each case to a summary of the cases (such as their mean), per dimension.
 */
public class LinkStatisticSpecification extends StatisticSpecification {

	private static final String TYPE = "type";
	private static final String X = "x";
	private static final String Y = "y";
	private static final String Z = "z";

	public LinkStatisticSpecification() {
		super();
	}

	/**
	 * The type is read here but has no setter in this class.
	 */
	public LinkType getType() {
		return getAttributeAsEnumerated(TYPE, LinkType.class);
	}

	/** @return what x is linked to; null when each case keeps its own x */
	public LinkToType getX() {
		return getAttributeAsEnumerated(X, LinkToType.class);
	}

	public LinkToType getY() {
		return getAttributeAsEnumerated(Y, LinkToType.class);
	}

	public LinkToType getZ() {
		return getAttributeAsEnumerated(Z, LinkToType.class);
	}

	/**
	 * Passing null clears the link for x, so each case keeps its own x; the same holds for y and
	 * z.
	 */
	public void setX(LinkToType to) {
		setAttribute(X, to);
	}

	public void setY(LinkToType to) {
		setAttribute(Y, to);
	}

	public void setZ(LinkToType to) {
		setAttribute(Z, to);
	}
}
