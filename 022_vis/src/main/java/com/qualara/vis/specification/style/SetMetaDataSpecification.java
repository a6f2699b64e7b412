package com.qualara.vis.specification.style;

/**
 * Marks the target's cells with meta data; the rule of the enclosing statement says which cells.
 */
public class SetMetaDataSpecification extends CellPropertySpecification {

	public SetMetaDataSpecification() {
		// Only the target reference, with no attributes of its own.
		super();
	}
}
