package com.qualara.vis.specification.guide;

import com.qualara.vis.specification.AbstractVisualSpecification;
import com.qualara.vis.specification.ConditionalStyleSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.label.LabelSpecification;

import java.util.Arrays;

/**
 * The base of the guides drawn in a graph (lines, points, rectangles, planes, functions, frames,
 * maps): the coordinates they are drawn in, their name, labels, drawing order, main style and
 * styles that apply only in some facets.
 */
public class GuideSpecification extends AbstractVisualSpecification {

	/**
	 * Guides name no style parts, so the empty array goes to the visual base class as is.
	 */
	private static final String[] STYLE_PARTS = {};
	private static final String COORDINATES = "coordinates";
	private static final String NAME = "name";
	private static final String Z_ORDER = "zOrder";

	public GuideSpecification() {
		// Coordinates is a reference attribute: it holds a reference to another specification
		// rather than a nested one.
		super(STYLE_PARTS, Arrays.asList(COORDINATES));
	}

	public CoordinatesSpecification getCoordinates() {
		return (CoordinatesSpecification) getAttributeAsSpecification(COORDINATES);
	}

	public void setCoordinates(final CoordinatesSpecification coordinates) {
		setAttribute(COORDINATES, coordinates);
	}

	public String getName() {
		return getAttributeAsString(NAME);
	}

	public void setName(final String name) {
		setAttribute(NAME, name);
	}

	/**
	 * The drawing order is a Double, so a guide can go between two others, such as 1.5 between 1
	 * and 2.
	 */
	public Double getZOrder() {
		return getAttributeAsDouble(Z_ORDER);
	}

	public void setZOrder(final Double zOrder) {
		setAttribute(Z_ORDER, zOrder);
	}

	/**
	 * Labels and facet styles are both plain children; each getter picks out only the children of
	 * its own type.
	 */
	public LabelSpecification[] getLabelSpecifications() {
		return getChildrenAsArray(LabelSpecification.class);
	}

	public void addLabel(final LabelSpecification label) {
		add(label);
	}

	public ConditionalStyleSpecification[] getFacetStyles() {
		return getChildrenAsArray(ConditionalStyleSpecification.class);
	}

	public void addFacetStyle(final ConditionalStyleSpecification style) {
		add(style);
	}
}
