/*
 * A name and value pair, both kept as string attributes, that an axis gathers as children; the
 * two-argument constructor runs the empty one and then sets the name before the value.
 */
package com.qualara.vis.specification.axis;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * A named parameter of an axis transform, such as "constant" or "base-match", with its value as
 * text.
 */
public class AxisTransformParameterSpecification extends AbstractSpecification {

	private static final String PARAMETER_NAME = "parameterName";
	private static final String VALUE = "value";

	public AxisTransformParameterSpecification() {
		super();
	}

	public AxisTransformParameterSpecification(final String name, final String value) {
		this();
		setParameterName(name);
		setValue(value);
	}

	public String getParameterName() {
		return getAttributeAsString(PARAMETER_NAME);
	}

	public void setParameterName(final String name) {
		setAttribute(PARAMETER_NAME, name);
	}

	/**
	 * The value stays text; any number it holds has to be parsed by whoever reads it.
	 */
	public String getValue() {
		return getAttributeAsString(VALUE);
	}

	public void setValue(final String value) {
		setAttribute(VALUE, value);
	}
}
