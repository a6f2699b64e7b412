package com.qualara.vis.specification.data;

import java.util.Collections;

/**
 * A data source made by reshaping the rows of another source, its base.
 */
public class ReshapeSourceSpecification extends DataSpecification {

	private static final String BASE = "base";

	ReshapeSourceSpecification() {
		super(Collections.singleton(BASE));
	}

	public DataSpecification getBase() {
		return (DataSpecification) getAttributeAsSpecification(BASE);
	}
}
