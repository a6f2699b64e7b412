package com.qualara.vis.specification.element;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.data.VariableSpecification;

import java.util.Collections;

/**
 * A further position dimension of an element, beyond x, y and z, given by a variable.
 */
public class PositionSpecification extends AbstractSpecification {

	private static final String VARIABLE = "variable";

	/**
	 * Leaves the variable unset; the public constructor sets it right afterwards.
	 */
	PositionSpecification() {
		super(Collections.singleton(VARIABLE));
	}

	public PositionSpecification(VariableSpecification variable) {
		this();
		setAttribute(VARIABLE, variable);
	}

	public VariableSpecification getVariable() {
		return (VariableSpecification) getAttributeAsSpecification(VARIABLE);
	}
}
