package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.style.StyleCycleSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

import java.util.Arrays;

/**
 * The style aesthetic: categories take whole styles from the style cycle. The missing value is a
 * reference to a style; "affects" lists the style keys the aesthetic may change, separated by
 * semicolons. Its element is named "styleAesthetic", so that it is not read back as a style.
 */
public class StyleAestheticSpecification extends AestheticSpecification {

	private static final String AFFECTS = "affects";

	public StyleAestheticSpecification() {
		// Declares MISSING as a reference, so getMissing can return a style rather than a plain
		// value.
		super("styleAesthetic", null, null, Arrays.asList(new String[] {MISSING}));
	}

	public StyleSpecification getMissing() {
		return (StyleSpecification) getAttributeAsSpecification(MISSING);
	}

	public void setMissing(final StyleSpecification missing) {
		setAttribute(MISSING, missing);
	}

	public String[] getAffects() {
		return getAttributeAsStringArray(AFFECTS);
	}

	public void setAffects(final String[] affects) {
		setAttribute(AFFECTS, affects);
	}

	/**
	 * Named differently from the Cycles methods, and the class does not implement Cycles, so
	 * generic cycle code does not reach this aesthetic.
	 */
	public StyleCycleSpecification getStyleCycleSpecification() {
		return (StyleCycleSpecification) getAttributeAsSpecification(CYCLE);
	}

	public void setStyleCycleSpecification(final StyleCycleSpecification cycle) {
		setAttribute(CYCLE, cycle);
	}
}
