package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.AbstractVisualSpecification;
import com.qualara.vis.specification.ConditionalStyleSpecification;
import com.qualara.vis.specification.style.LineStyle;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * The gridlines drawn through the plot at the ticks of the parent ticks specification, with a
 * line style and styles that apply only in some facets.
 */
public class GridlineSpecification extends AbstractVisualSpecification {

	/**
	 * Empty: gridlines carry only a main line style, and styles for particular facets are separate
	 * children.
	 */
	private static final String[] STYLE_PARTS = {};
	private static final String Z_ORDER = "zOrder";

	public GridlineSpecification() {
		super(STYLE_PARTS);
	}

	public LineStyle getStyle() {
		return getMainStyle();
	}

	public void setStyle(final StyleSpecification style) {
		setMainStyle(style);
	}

	public ConditionalStyleSpecification[] getFacetStyles() {
		return getChildrenAsArray(ConditionalStyleSpecification.class);
	}

	/**
	 * Appends, so several conditional styles can be held; getFacetStyles returns all of them as an
	 * array.
	 */
	public void addFacetStyle(final ConditionalStyleSpecification style) {
		add(style);
	}

	public Double getZOrder() {
		return getAttributeAsDouble(Z_ORDER);
	}

	public void setZOrder(final Double zOrder) {
		setAttribute(Z_ORDER, zOrder);
	}
}
