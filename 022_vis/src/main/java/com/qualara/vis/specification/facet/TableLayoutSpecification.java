package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Collections;

/**
 * Lays the labels of a faceted graph out as the headings of a table; its corner can hold a label.
 */
public class TableLayoutSpecification extends AbstractSpecification {

	private static final String STYLE = "style";

	public TableLayoutSpecification() {
		// The style is the only attribute held as a reference to another specification.
		super(Collections.singleton(STYLE));
	}

	public StyleSpecification getStyle() {
		return (StyleSpecification) getAttributeAsSpecification(STYLE);
	}

	public AutoFitType getAutoFit() {
		return getAttributeAsEnumerated("autoFit", AutoFitType.class);
	}

	/**
	 * @return whether the titles of the row headings are written vertically in the corner, or null
	 */
	public Boolean getVerticalTitlesInCorner() {
		return getAttributeAsBoolean("verticalTitlesInCorner");
	}

	/**
	 * Returns a single label child, so at most one corner label is read.
	 */
	public LabelSpecification getCornerLabelChild() {
		return getChild(LabelSpecification.class);
	}
}
