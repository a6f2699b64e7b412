package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.Collections;

/**
 * A layer of a faceted graph: only the cases with one value of a variable are shown.
 */
public class LayerSpecification extends AbstractSpecification {

	private static final String VARIABLE = "variable";
	private static final String VALUE = "value";

	public LayerSpecification() {
		// Only the variable is a reference. The value stays plain text, and the method and
		// visibility are plain attributes.
		super(Collections.singleton(VARIABLE));
	}

	public VariableSpecification getVariable() {
		return (VariableSpecification) getAttributeAsSpecification(VARIABLE);
	}

	public String getValue() {
		return getAttributeAsString(VALUE);
	}

	public void setValue(String value) {
		setAttribute(VALUE, value);
	}

	/**
	 * @return how the layer joins the faceting expression
	 */
	public ExpressionType getMethod() {
		return getAttributeAsEnumerated("method", ExpressionType.class);
	}

	/**
	 * Returns Boolean, so a caller must check for null before unboxing it.
	 */
	public Boolean getVisible() {
		return getAttributeAsBoolean("visible");
	}
}
