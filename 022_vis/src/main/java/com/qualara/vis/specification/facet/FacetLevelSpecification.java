/*
 * Holds the settings of one numbered level of facet cells as attributes and children of the
 * specification tree. The level number, gap and frame style are attributes, and the frame style
 * alone is passed in the referenceAttributes list. Axes are added as children and read back by
 * type.
 */
package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.Length;
import com.qualara.vis.specification.axis.AxisSpecification;
import com.qualara.vis.specification.style.FrameStyle;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Collections;

/**
 * One level of a faceted graph's cells: the gap between its cells, the frame drawn around them
 * and the axes that label them.
 */
public class FacetLevelSpecification extends AbstractSpecification {

	private static final String LEVEL = "level";
	private static final String FRAME_STYLE = "frameStyle";

	/**
	 * Package-private, so outside code must give a level number through the public constructor.
	 */
	FacetLevelSpecification() {
		super(Collections.singleton(FRAME_STYLE));
	}

	public FacetLevelSpecification(int level) {
		this();
		setAttribute(LEVEL, level);
	}

	public Integer getLevel() {
		return getAttributeAsInt(LEVEL);
	}

	public Length getGap() {
		return getAttributeAsLength("gap");
	}

	public void setGap(Length gap) {
		setAttribute("gap", gap);
	}

	public FrameStyle getFrameStyle() {
		return (FrameStyle) getAttributeAsSpecification(FRAME_STYLE);
	}

	public void setFrameStyle(StyleSpecification style) {
		setAttribute(FRAME_STYLE, style);
	}

	/**
	 * Axes are kept as children, so getAxis returns them in the order they were added.
	 */
	public void addAxis(AxisSpecification axis) {
		add(axis);
	}

	public AxisSpecification[] getAxis() {
		return getChildrenAsArray(AxisSpecification.class);
	}
}
