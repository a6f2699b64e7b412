/*
 * Keeps the colour aesthetic's settings as attributes: the low and high colours of a continuous
 * scale, the colour for missing values, the scale type and the style cycle for categories. User
 * mappings are kept as ColorMappingSpecification children. Each colour goes through ColorNaming
 * when set and when read, so the attributes hold only text. Both constructors pass null as the
 * summary.
 */
package com.qualara.vis.specification.aesthetic;

import com.qualara.vis.specification.ColorNaming;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.style.StyleCycleSpecification;

import java.awt.Color;

/**
 * The colour aesthetic. Continuous data is mapped along a colour scale from the low to the high
 * colour; categories take their colours from the style cycle. Colours are stored under their
 * colour names.
 */
public class ColorAestheticSpecification extends AffectableAestheticSpecification implements Cycles {

	private static final String SCALE = "scale";

	/**
	 * SpecificationFactory builds an instance with this constructor to learn the element name
	 * "color" that maps to this class.
	 */
	public ColorAestheticSpecification() {
		this(null);
	}

	public ColorAestheticSpecification(final VariableSpecification variable) {
		super("color", variable, null);
	}

	public Color getHigh() {
		return ColorNaming.toColor(getAttributeAsString(HIGH));
	}

	public void setHigh(final Color high) {
		setAttribute(HIGH, ColorNaming.toString(high));
	}

	public Color getLow() {
		return ColorNaming.toColor(getAttributeAsString(LOW));
	}

	public void setLow(final Color low) {
		setAttribute(LOW, ColorNaming.toString(low));
	}

	public Color getMissing() {
		return ColorNaming.toColor(getAttributeAsString(MISSING));
	}

	public void setMissing(final Color missing) {
		setAttribute(MISSING, ColorNaming.toString(missing));
	}

	public ColorScaleType getScale() {
		return getAttributeAsEnumerated(SCALE, ColorScaleType.class);
	}

	public void setScale(final ColorScaleType scale) {
		setAttribute(SCALE, scale);
	}

	public StyleCycleSpecification getCycle() {
		return (StyleCycleSpecification) getAttributeAsSpecification(CYCLE);
	}

	public void setCycle(final StyleCycleSpecification cycle) {
		setAttribute(CYCLE, cycle);
	}

	/**
	 * Mappings are added as children, and getAestheticMappings finds them by type among all
	 * children.
	 */
	public void addAestheticMapping(final ColorMappingSpecification mapping) {
		add(mapping);
	}

	public ColorMappingSpecification[] getAestheticMappings() {
		return getChildrenAsArray(ColorMappingSpecification.class);
	}
}
