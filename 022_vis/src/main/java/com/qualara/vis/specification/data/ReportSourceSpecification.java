package com.qualara.vis.specification.data;

/**
 * A data source delivered by a report service.
 */
public class ReportSourceSpecification extends DataSpecification {

	ReportSourceSpecification() {
		super();
	}
}
