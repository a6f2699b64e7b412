package com.qualara.vis.model.data.domain;

import com.qualara.vis.specification.format.DateTimeType;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The MODE sorter splits the unique columns given into different categories,
 * by getting its modal value and then sorts the categories based on the mode.
 *
 */
class ColumnModeSorter extends ColumnSorter {

	/**
	 * Sorts the categories based on the modal value of each group.
	 * Data value columns are split into their categories based on the column.
	 */
	public List<String> getSortedCategories(final String[] columnCategories,
			final DateTimeType dateTimeType, final String[] measureColumn, final Collection<String> acceptableCategories,
			final boolean[] filteredCases, final boolean isNumeric) throws ParseException {
		// Non-date columns are sorted as numbers only when isNumeric is set, otherwise by the text
		// mode; dates here let ParseException reach the caller instead of falling back.
		final Map<String, List<String>> x = addValuesToList(measureColumn, columnCategories, acceptableCategories, filteredCases );
		final DateFormat format = getDateFormat(dateTimeType);
		if (format == null){
			if (isNumeric) {
				return sortAsNumbers(x);
			}
			else
				return sortAsStrings(x);
		} else {
			return sortAsDates(x, format);
		}
	}

	/**
	 * Sort categories based on the modes of the string values in the categories.
	 * @param categoriesStrings
	 * @return
	 */
	private List<String> sortAsStrings(final Map<String, List<String>> categoriesStrings) {
		final List<CategoryAndString> categoryAndStrings = new ArrayList<CategoryAndString>();
		for (final String category : categoriesStrings.keySet()){
			final String mode = getMode(categoriesStrings.get(category));
			categoryAndStrings.add (new CategoryAndString(category, mode));
		}

		// Modes are compared as strings through StringComparator.ASCENDING.
		final CategoryAndString[] categoryAndStringArray = categoryAndStrings.toArray(
				new CategoryAndString[categoryAndStrings.size()]);
		Arrays.sort(categoryAndStringArray, new CategoryAndStringSorter());
		final List<String> ret = new ArrayList<String>();
		for (final CategoryAndString cs : categoryAndStringArray){
			ret.add(cs.getCategory());
		}

		return ret;
	}

	/**
	 * Sort the values with their modes in their category
	 * @param categoriesDates
	 * @param formatter
	 * @return
	 * @throws ParseException
	 */
	@Override
	List<String> sortAsDates(final Map<String, List<String>> categoriesDates, final DateFormat formatter) throws ParseException {
		final List<CategoryAndDates> categoryAndDates = new ArrayList<CategoryAndDates>();
		for (final String category : categoriesDates.keySet()){
			// The mode is taken over the raw date strings, so two strings for the same instant
			// count as different values.
			final long mode = calculateMode(categoriesDates.get(category), formatter);
			categoryAndDates.add (new CategoryAndDates(category, mode));
		}

		final CategoryAndDates[] categoryAndDatesArray = categoryAndDates.toArray(
				new CategoryAndDates[categoryAndDates.size()]);
		Arrays.sort(categoryAndDatesArray, new CategoryAndDatesSorter());
		final List<String> ret = new ArrayList<String>();
		for (final CategoryAndDates cd : categoryAndDatesArray){
			ret.add(cd.getCategory());
		}

		return ret;
	}

	/**
	 * Calculate the modes of each category's numbers and return the sorted categories.
	 * @param categoriesNumbers
	 * @return
	 */
	@Override
	List<String> sortAsNumbers(final Map<String, List<String>> categoriesNumbers) {
		final List<CategoryAndNumbers> categoryAndNumbers = new ArrayList<CategoryAndNumbers>();
		for (final String category : categoriesNumbers.keySet()){
			final double mode = calculateMode(categoriesNumbers.get(category));
			categoryAndNumbers.add(new CategoryAndNumbers(category, mode));
		}

		final CategoryAndNumbers[] categoryAndNumbersArray = categoryAndNumbers.toArray(
				new CategoryAndNumbers[categoryAndNumbers.size()]);
		Arrays.sort(categoryAndNumbersArray, new CategoryAndNumberSorter());

		final List<String> ret = new ArrayList<String>();
		for (final CategoryAndNumbers cn : categoryAndNumbersArray){
			ret.add(cn.getCategory());
		}

		return ret;
	}

	/**
	 * Returns the modal value of the given list of values by simply
	 * storing the number of occurrences of the values into a map.
	 * @param values
	 * @return
	 */
	private String getMode(final List<String> values){
		// If list of values is a single occuring string return it as the mode value
		if (values.size() == 1){
			return values.get(0);
		}
		// Otherwise find the mode
		else {
			int freq = 0;
			String mode = null;
			final Map<String, Integer> data = new HashMap<String, Integer>();
			for (final String s : values){
				// Add the number of occurrences to the data map
				if (freq == 0){
					data.put(s, 1);
					mode = s;
					freq = 1;
				} else {
					// If value already occurred increment its frequency
					// in the map and keep track of the number of occurrences
					Integer occurence = data.get(s);
					if (occurence == null)
						occurence = 0;
					data.put(s, ++occurence);
					final int totalOccurence = occurence;
					// Strictly greater, so on a tie the value that reached the top count first
					// wins. For a,b,b,a the mode is b.
					if (totalOccurence > freq){
						mode = s;
						freq = totalOccurence;
					}
				}
			}
			return mode;
		}
	}

	/**
	 * Calculate the mode for date types
	 * @param dates
	 * @param formatter
	 * @return
	 * @throws ParseException
	 */
	private long calculateMode(final List<String> dates, final DateFormat formatter) throws ParseException {
		// DateFormat holds mutable state, so the shared parser is locked while it parses.
		synchronized (formatter) {
			return formatter.parse(getMode(dates)).getTime();
		}
	}

	/**
	 * Returns the mode of the values
	 * @param numbers
	 * @return
	 */
	private double calculateMode(final List<String> numbers){
		// The mode string is parsed only after it is chosen, so 1.0 and 1 are counted apart.
		return Double.parseDouble(getMode(numbers));
	}

}
