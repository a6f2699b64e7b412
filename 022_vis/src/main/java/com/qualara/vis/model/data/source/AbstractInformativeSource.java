package com.qualara.vis.model.data.source;

import com.qualara.vis.Row;
import com.qualara.vis.Source;
import com.qualara.vis.exception.DataNotNumericException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.format.FormatSpecification;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.DateParser;
import com.qualara.vis.util.task.Progress;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

/**
 * <p>An abstract implementation of the Source interface that tries to guess the types and names of the data source variables.</p>
 */
public abstract class AbstractInformativeSource implements Source {

	// a column stays ordered numeric only while it uses no more than this many distinct non-negative integers
	private final int MAX_INTS_FOR_ORDERED_NUMBERS = 7;
	
	private final String id;
	
	/** Type of the values for this source. */
	private VariableType[] colType;

	/** Date format for this source, if applicable. */
	private String[] colDateFormat;
	
	protected Progress progress;
	
	protected AbstractInformativeSource(String id) {
		this.id = id;
	}
	
	/**
	 * Returns an array where each element of the array specify the resolved type for the corresponding value in the return value from getVariables().
	 */
	public VariableType[] getType() {
		// Types and date formats are computed together on first use, so the first call of either
		// getter scans the data once and later calls return the cached arrays.
		if (colType == null) {
			buildInfo();
		}
		
		return colType;
	}

	/**
	 * Returns an array where each element specifies the date format associated with the corresponding value in the return value from getVariables().
	 */
	public String[] getDateInputFormats() {
		if (colDateFormat == null) {
			buildInfo();
		}
		
		return colDateFormat;
	}
	
	/** Returns the identifier given at construction. */
	public String getID() {
		return id;
	}
	
	/** Returns null. */
	public String[] getColumnLabels() {
		return null;
	}
	
	/** Returns null. */
	@Override
	public String[][] getMultipleResponseComponents() {
		return null;
	}
	
	/** Returns null. */
	public String[] getVariableLabels() {
		return null;
	}
	
	/** Returns null. */
	public FormatSpecification[] getOutputFormats() {
		return null;
	}
	
	/** Determine types and date formats. */
	private void buildInfo() {
		final String[] variables = getVariables();
		colType = new VariableType[variables.length];
		colDateFormat = new String[variables.length];
		
		// Every column starts as ORDERED_NUMBERS and is demoted while rows are scanned; a column
		// with no non-null values keeps this type.
		Arrays.fill(colType, VariableType.ORDERED_NUMBERS);
		
		// to identify the value set
		final Set[] integerSets  = new Set[variables.length];
		final Set[] stringSets  = new Set[variables.length];
		final Range[] ranges = new Range[variables.length];
		
		try {
			DateParser dateParser = new DateParser(Locale.getDefault());
			
			// look at the first 100000 rows to determine the types of the columns
			Iterator<? extends Row> i = iterator(null);
			// Only the first 100000 rows are examined, so a non-numeric or differently formatted
			// value after that point does not change the inferred type.
			for (int rowCount = 0; i.hasNext() && rowCount < 100000; rowCount++) {
				checkRowTypes(variables, i.next(), integerSets, stringSets, ranges, dateParser);
			}
		} catch (VisualizationException e) {
			// A read failure is logged and not rethrown, so the types gathered from the rows read
			// so far are still used.
			Log.warning("error while reading data to establish types: " + e.toString());
		}
			
		// check column specification first
		String[][] multipleResponseComponents = getMultipleResponseComponents();
		
		// finish output of reading data
		for (int i = 0; i < variables.length; i++) {			
			// columnInput option, so component cols == set
			if (multipleResponseComponents != null && multipleResponseComponents[i] != null) {
				// Multiple-response component columns are forced to SET, whatever the scan found.
				colType[i] = VariableType.SET;
				colDateFormat[i] = null;
			}
			
			// Checked only when the column has one or two distinct strings. With values "yes" and
			// "no", the column becomes FLAG.
			if (colType[i] == VariableType.SET && (stringSets[i].size() == 2 || stringSets[i].size() == 1) && (stringSets[i].contains("true") || stringSets[i].contains("t") ||
					stringSets[i].contains("TRUE") || stringSets[i].contains("T") || stringSets[i].contains("True") ||
					stringSets[i].contains("Yes") || stringSets[i].contains("yes") || stringSets[i].contains("y"))) {
				colType[i] = VariableType.FLAG;
			} else if (colType[i] == VariableType.NUMBER && ranges[i] != null && ranges[i].getRange() > 1 && ranges[i].getMin() >= 1900 && ranges[i].getMax() <= 2050) { 
				colType[i] = VariableType.DATE_NUMERIC;
				colDateFormat[i] = "yy";
			} else if (colType[i] == VariableType.ORDERED_NUMBERS && ranges[i] != null && ranges[i].getRange() > 1 && ranges[i].getMin() >= 1900 && ranges[i].getMax() <= 2050) { 
				colType[i] = VariableType.DATE_ORDERED;
				colDateFormat[i] = "yy";
			} else if (colType[i] == VariableType.ORDERED_NUMBERS && integerSets[i] != null) {
				// Only 0 and 1, or a single 0 or 1, make BOOLEAN; the set is null here once more
				// than MAX_INTS_FOR_ORDERED_NUMBERS values were seen.
				if (integerSets[i].size() == 2 && integerSets[i].contains(0) && integerSets[i].contains(1)) {
					colType[i] = VariableType.BOOLEAN;
				} else if (integerSets[i].size() == 1 && (integerSets[i].contains(0) || integerSets[i].contains(1))) {
					colType[i] = VariableType.BOOLEAN;
				}
			}
		}
	}
	
	
	/** Verify the types of the row values matched the default or our previously determined types. */
	private void checkRowTypes(final String[] variables, final Row row,
							   final Set[] integerSets, final Set[] stringSets, final Range[] ranges,
							   final DateParser dateParser) throws VisualizationException {
		for (int i = 0; i < variables.length; i++) {
			if (stringSets[i] == null) {
				stringSets[i] = new HashSet();
			}
			
			// Null values are skipped and never demote a type; only the first 100 distinct strings
			// are kept, enough for the FLAG test.
			String value = row.getString(variables[i]);
			
			if (value == null) {
				continue;			
			} else if (stringSets[i].size() < 100) {
				stringSets[i].add(value);
			}
			
			if (colType[i] != VariableType.SET) {
				if (colType[i].isDate()) {
					// DATE type, but we need to make sure all of them are the same type.
					String currentFormat = dateParser.getFormat(value);
					
					// A date column whose value parses to a different format, or to none, is
					// demoted to SET for the rest of the scan.
					if (!colDateFormat[i].equals(currentFormat)) {
						// oops! not the same type
						colType[i] = VariableType.SET;
						colDateFormat[i] = null;
					}
				} else {
					try {
						// For numbers
						double number = row.getDouble(variables[i]);

						if (!Double.isNaN(number)) {
							if (ranges[i] == null) {
								ranges[i] = new Range(number, number);
							} else {
								ranges[i] = ranges[i].union(number);
							}

							// negative or fractional values make the column a plain NUMBER
							if (Double.compare(number, 0) < 0) {
								// negatives can't be ordered numbers
								colType[i] = VariableType.NUMBER;
							} else if (VariableType.NUMBER != colType[i]) {
								// A fractional value such as 2.5 demotes the column to NUMBER, and
								// NUMBER is never promoted back to ORDERED_NUMBERS.
								if ((int) number != number) {
									colType[i] = VariableType.NUMBER;
								} else if (colType[i] == VariableType.ORDERED_NUMBERS) {
									// not a datetime so verify that it might be ordered or has too many values and should be just a number
									if (integerSets[i] == null) {
										integerSets[i] = new HashSet();
									}

									integerSets[i].add(new Integer((int) number));

									// Eight distinct integers, for example 0 to 7, exceed the
									// limit; the set is dropped and the column becomes NUMBER.
									if (integerSets[i].size() > MAX_INTS_FOR_ORDERED_NUMBERS) {
										integerSets[i] = null;
										colType[i] = VariableType.NUMBER;
									}
								}
							}
						}
					} catch (DataNotNumericException e) {
						// not possible to be an ordered number or a number
						colType[i] = VariableType.SET;
						
						// we may still have a date, so find the format (if it is one)
						colDateFormat[i] = dateParser.getFormat(value);
						
						// The first non-numeric value decides the date format; later values must
						// match it or the column falls back to SET.
						if (colDateFormat[i] != null) {
							colType[i] = VariableType.DATE_NUMERIC;
						}
					}
				}
			}
		}
	}
	
	/** Stores the progress reporter. */
	public void setProgress(Progress progress) {
		this.progress = progress;
	}
}
