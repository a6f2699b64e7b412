package com.qualara.vis.specification.data;

/**
 * A data source delivered by a report service.
 */
public class ReportSourceSpecification extends DataSpecification {

	/**
	 * Package-private: instances come only from code in this package.
	 */
	ReportSourceSpecification() {
		super();
	}

	/** @return the address of the report whose data (delimited text, names in the first row) is read */
	public String getUrl() {
		return getAttributeAsString("url");
	}
}
