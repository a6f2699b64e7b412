package com.qualara.vis.specification;

import com.qualara.vis.specification.data.SourceVariableSpecification;

/**
 * The factory that makes the specifications of VizML documents, and helpers over specifications.
 */
public final class Specifications extends SpecificationFactory {

	/**
	 * This is the one shared factory; the private constructor keeps any other from being made.
	 */
	private static final Specifications INSTANCE = new Specifications();

	private Specifications() {
	}

	public static Specifications getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the ids of the variables, in their order
	 */
	public static String[] getVariableIds(SourceVariableSpecification[] variables) {
		// ids[i] is the id of variables[i]. An empty array gives an empty array.
		String[] ids = new String[variables.length];
		for (int i = 0; i < variables.length; i++) {
			ids[i] = variables[i].getId();
		}
		return ids;
	}
}
