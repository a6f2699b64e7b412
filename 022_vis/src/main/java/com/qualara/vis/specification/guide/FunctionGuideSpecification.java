package com.qualara.vis.specification.guide;

/**
 * A guide that draws the curve of a function of x, given as an expression (such as "2*x+1"),
 * drawn with the given number of segments; "expandToFit" widens the scales to show it.
 */
public class FunctionGuideSpecification extends GuideSpecification {

	private static final String VALUE = "value";
	private static final String SEGMENTS = "segments";
	private static final String EXPAND_TO_FIT = "expandToFit";

	public FunctionGuideSpecification() {
		super();
	}

	/**
	 * The expression is kept as a plain string; nothing here parses or checks it.
	 */
	public String getValue() {
		return getAttributeAsString(VALUE);
	}

	public void setValue(final String expression) {
		setAttribute(VALUE, expression);
	}

	/**
	 * The curve is drawn in this many pieces; with 100 segments it is drawn as 100 short straight
	 * pieces, smoother than with 10.
	 */
	public Integer getSegments() {
		return getAttributeAsInt(SEGMENTS);
	}

	public void setSegments(final Integer segments) {
		setAttribute(SEGMENTS, segments);
	}

	public Boolean getExpandToFit() {
		return getAttributeAsBoolean(EXPAND_TO_FIT);
	}

	public void setExpandToFit(final Boolean expand) {
		setAttribute(EXPAND_TO_FIT, expand);
	}
}
