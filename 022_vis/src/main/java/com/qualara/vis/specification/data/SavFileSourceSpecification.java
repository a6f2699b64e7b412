package com.qualara.vis.specification.data;

/**
 * A data source read from a statistics data file (.sav).
 */
public class SavFileSourceSpecification extends DataSpecification {

	SavFileSourceSpecification() {
		super();
	}

	/** @return the path (or URL) of the data file */
	public String getFilePath() {
		// The attribute key is "fileName", although the method calls it a path.
		return getAttributeAsString("fileName");
	}
}
