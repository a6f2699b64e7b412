package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.DataValue;

/**
 * Groups the values into bins, per dimension given either by a count of bins or by a width and a
 * start, and gives a point per bin.
 */
public class BinStatisticSpecification extends StatisticSpecification {

	private static final String METHOD = "method";
	private static final String GRID_TYPE = "gridType";
	private static final String LOCATION = "location";
	private static final String BIN_COUNT = "binCount";
	private static final String BIN_WIDTH = "binWidth";
	private static final String BIN_START = "binStart";
	private static final String DIMENSIONS = "dimensions";
	private static final String AUGMENT_WITH_MISSING_VALUES = "augmentWithMissingValues";

	public BinStatisticSpecification() {
		super();
	}

	/**
	 * Sets only the grid type; every other bin setting stays unset.
	 */
	public BinStatisticSpecification(GridType gridType) {
		this();
		setGridType(gridType);
	}

	public BinMethodType getMethod() {
		return getAttributeAsEnumerated(METHOD, BinMethodType.class);
	}

	public void setMethod(BinMethodType method) {
		setAttribute(METHOD, method);
	}

	public GridType getGridType() {
		return getAttributeAsEnumerated(GRID_TYPE, GridType.class);
	}

	public void setGridType(GridType gridType) {
		setAttribute(GRID_TYPE, gridType);
	}

	public BinLocationType getLocation() {
		return getAttributeAsEnumerated(LOCATION, BinLocationType.class);
	}

	public void setLocation(BinLocationType location) {
		setAttribute(LOCATION, location);
	}

	/**
	 * @return the number of bins per dimension, or null
	 */
	public int[] getBinCount() {
		// The counts are stored as one string and parsed back into an array on every read.
		return parseStringToIntArray(getAttributeAsString(BIN_COUNT));
	}

	public void setBinCount(int[] counts) {
		setAttribute(BIN_COUNT, parseIntArrayToString(counts));
	}

	/**
	 * @return the width of the bins per dimension, or null
	 */
	public DataValue[] getBinWidth() {
		return toDataValues(getAttributeAsStringArray(BIN_WIDTH));
	}

	public void setBinWidth(DataValue[] widths) {
		setAttribute(BIN_WIDTH, toStrings(widths));
	}

	/**
	 * @return where the first bin starts per dimension, or null
	 */
	public DataValue[] getBinStart() {
		return toDataValues(getAttributeAsStringArray(BIN_START));
	}

	public void setBinStart(DataValue[] starts) {
		setAttribute(BIN_START, toStrings(starts));
	}

	/**
	 * @return the dimensions binned, or null for all of them
	 */
	public int[] getDimensions() {
		return parseStringToIntArray(getAttributeAsString(DIMENSIONS));
	}

	public Boolean getAugmentWithMissingValues() {
		return getAttributeAsBoolean(AUGMENT_WITH_MISSING_VALUES);
	}

	private static DataValue[] toDataValues(String[] values) {
		// An empty array reads as null, so the getters never return a zero-length array. The
		// values argument must not be null.
		if (values.length == 0) {
			return null;
		}
		DataValue[] result = new DataValue[values.length];
		for (int i = 0; i < values.length; i++) {
			// Each string is wrapped back into a DataValue, reversing the toString in toStrings.
			result[i] = new DataValue(values[i]);
		}
		return result;
	}

	/**
	 * Null stays null, but an empty array is stored as empty and then reads back as null. For
	 * example, setBinWidth(new DataValue[0]) followed by getBinWidth() gives null.
	 */
	private static String[] toStrings(DataValue[] values) {
		if (values == null) {
			return null;
		}
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			// A null element throws NullPointerException.
			result[i] = values[i].toString();
		}
		return result;
	}
}
