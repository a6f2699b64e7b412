package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Marks a data source whose rows are already aggregated.
 */
public class AggregateSpecification extends AbstractSpecification {

	/**
	 * No attributes: its presence alone marks the source's rows as aggregated.
	 */
	public AggregateSpecification() {
		super();
	}
}
