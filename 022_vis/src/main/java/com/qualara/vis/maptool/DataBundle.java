package com.qualara.vis.maptool;

/**
 * The attribute table of a shapefile (its .dbf file): the attribute names and
 * the values, indexed [attribute][record].
 */
public class DataBundle {

	private final String[] attributeNames;
	/**
	 * data[f][r] is field f of record r, with one value per record, deleted ones included.
	 */
	private final String[][] data;

	public DataBundle(String[] attributeNames, String[][] data) {
		this.attributeNames = attributeNames;
		this.data = data;
	}

	public String[] getAttributeNames() {
		return attributeNames;
	}

	public String[][] getData() {
		return data;
	}
}
