package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.style.CellPropertySpecification;

/**
 * Breaks the page at the cells it is set on, when the graph is printed cell by cell.
 */
public class SetPageBreakSpecification extends CellPropertySpecification {

	/**
	 * Carries no attributes. Its presence among the cell properties is what places the break.
	 */
	public SetPageBreakSpecification() {
		super();
	}
}
