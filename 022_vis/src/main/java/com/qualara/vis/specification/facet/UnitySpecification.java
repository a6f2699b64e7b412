package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * The unit of faceting: one cell, used as an operand where a dimension has no variable.
 */
public class UnitySpecification extends AbstractSpecification {

	/**
	 * Has no attributes and no children. The type alone stands for the single cell.
	 */
	public UnitySpecification() {
		super();
	}
}
