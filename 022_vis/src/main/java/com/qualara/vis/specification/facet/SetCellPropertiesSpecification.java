package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.style.CellPropertySpecification;

/**
 * Sets properties (such as a style or a page break) on the cells a union of rules picks, or,
 * with apply to converse, on the other cells.
 */
public class SetCellPropertiesSpecification extends AbstractSpecification {

	public SetCellPropertiesSpecification() {
		super();
	}

	/**
	 * Null when unset. When true, the properties go to the cells the union does not pick.
	 */
	public Boolean getApplyToConverse() {
		return getAttributeAsBoolean("applyToConverse");
	}

	public CellPropertySpecification[] getCellProperties() {
		return getChildrenAsArray(CellPropertySpecification.class);
	}

	/**
	 * Returns a single union child. All the rules of this set sit within it.
	 */
	public UnionSpecification getUnionChild() {
		return getChild(UnionSpecification.class);
	}
}
