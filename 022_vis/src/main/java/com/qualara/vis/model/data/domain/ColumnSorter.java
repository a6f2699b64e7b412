package com.qualara.vis.model.data.domain;

import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.StringComparator;
import com.qualara.vis.util.format.Format;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for column sorting objects.
 *
 */
abstract class ColumnSorter {

	/**
	 * Sorts the values that are in dates.
	 * @param categoriesDates
	 * @param formatter
	 * @return
	 * @throws ParseException
	 */
	abstract List<String> sortAsDates(final Map<String, List<String>> categoriesDates, final DateFormat formatter) throws ParseException;

	/**
	 * Sorts the values that are numbers.
	 * @param categoriesNumbers
	 * @return
	 */
	abstract List<String> sortAsNumbers(final Map<String, List<String>> categoriesNumbers);

	/**
	 * Groups the values by category and returns the categories sorted by
	 * their values; falls back to numeric sorting if a date cannot be parsed.
	 */
	public List<String> getSortedCategories(final String[] columnCategories, final DateTimeType dateTimeType,
			final String[] measureColumn, final Collection<String> acceptableCategories,
			final boolean[] filteredCases){
		final Map<String, List<String>> x = addValuesToList(measureColumn, columnCategories, acceptableCategories, filteredCases );
		final DateFormat format = getDateFormat(dateTimeType);
		if (format == null){
			// Columns with no date type are always sorted numerically.
			return sortAsNumbers(x);
		} else {
			try {
				return sortAsDates(x, format);
			} catch (final ParseException e) {
				Log.warning("Counld not parse date for sorting");
				return sortAsNumbers(x);
			}
		}
	}

	/**
	 * Groups the values by category, keeping only acceptable categories
	 * of filtered cases.
	 * @param columnCategories
	 * @param measureColumn
	 * @param acceptableCategories
	 * @param filteredCases
	 * @return
	 */
	static Map<String, List<String>> addValuesToList(final String[] columnCategories,
			final String[] measureColumn, final Collection<String> acceptableCategories, final boolean[] filteredCases) {
		// Only categories that actually have an accepted case get a key, so no list in the result
		// is empty.
		final Map<String, List<String>> x = new HashMap<String, List<String>>();
		for (int i = 0; i < columnCategories.length; i++){
			// The arrays are indexed together, so they must be the same length and filteredCases
			// holds true for cases to keep.
			if (acceptableCategories.contains(columnCategories[i]) && filteredCases[i]){
				List<String> list = x.get(columnCategories[i]);
				if (list == null){
					list = new ArrayList<String>();
					x.put(columnCategories[i], list);
				}
				list.add(measureColumn[i]);
			}
		}
		return x;
	}

	/**
	 * Calculates the median of the dates given in the list.
	 * @param dates
	 * @param formatter
	 * @return
	 * @throws ParseException
	 */
	static long calculateMedian(final List<String> dates, final DateFormat formatter) throws ParseException{
		// The shared parsers are used here without the lock that ColumnModeSorter takes.
		if (dates.size() == 1)
			return formatter.parse(dates.get(0)).getTime();
		else {
			final long[] numbers = new long[dates.size()];
			for (int i = 0; i < numbers.length; i++){
				numbers[i] = formatter.parse(dates.get(i)).getTime();
			}
			Arrays.sort(numbers);
			if (numbers.length % 2 == 0){
				final int index = numbers.length / 2;
				// Integer division rounds the average toward zero; the sum can overflow for very
				// large times. For 10 and 13 the median is 11.
				return (numbers[index] + numbers[index - 1]) / 2;
			} else {
				return numbers[(numbers.length - 1) / 2];
			}
		}
	}

	/**
	 * Calculates the median of the numbers given in the list.
	 * @param numbers
	 * @return
	 */
	static double calculateMedian(final List<String> numbers){
		// An empty list gives NaN, from dividing by zero after no values are parsed.
		if (numbers.size() == 1){
			return Double.parseDouble(numbers.get(0));
		} else {
			final double[] doubles = new double[numbers.size()];
			for (int i = 0; i < doubles.length; i++){
				doubles[i] = Double.parseDouble(numbers.get(i));
			}
			Arrays.sort(doubles);
			if (doubles.length % 2 == 0){
				final int index = doubles.length / 2;
				// For 1,2,3,4 the median is (2+3)/2 = 2.5.
				return (doubles[index] + doubles[index - 1]) / 2.0;
			} else {
				return doubles[(doubles.length - 1) / 2];
			}
		}
	}

	/**
	 * Returns the parser of the Format class for the given date type,
	 * or null if it is not a date type.
	 * @param type
	 * @return
	 */
	static DateFormat getDateFormat(final DateTimeType type){
		// Only DATE, DATETIME and TIME have a parser; any other type, or null, returns null, which
		// means sort as numbers.
		if (type == DateTimeType.DATE)
			return Format.DATE_PARSER;
		else if (type == DateTimeType.DATETIME)
			return Format.DATETIME_PARSER;
		else if (type == DateTimeType.TIME)
			return Format.TIME_PARSER;
		return null;
	}

	/**
	 * Simple class containing a category of type string and a string value.
	 * Used to aid sorting of categories.
	 *
	 */
	static class CategoryAndString {

		private final String category;

		private final String value;

		CategoryAndString(final String category, final String value){
			this.category = category;
			this.value = value;
		}

		private String getValue(){
			return value;
		}

		public String getCategory(){
			return category;
		}
	}

	/**
	 * Pairs a category with a date value in milliseconds, for sorting.
	 */
	static class CategoryAndDates {

		private final String category;

		private final long value;

		CategoryAndDates(final String category, final long value){
			this.category = category;
			this.value = value;
		}

		private long getValue(){
			return value;
		}

		public String getCategory(){
			return category;
		}
	}

	/**
	 * Simple class containing a category of type string and a numeric value.
	 * Used to aid sorting of categories.
	 *
	 */
	static class CategoryAndNumbers {

		private final String category;

		private final double value;

		CategoryAndNumbers(final String category, final double value){
			this.category = category;
			this.value = value;
		}

		public String getCategory(){
			return category;
		}

		public double getValue(){
			return value;
		}
	}

	/**
	 * Simple custom comparator that compares the string values of categories.
	 *
	 */
	static class CategoryAndStringSorter implements Comparator<CategoryAndString>{

		final Comparator<String> comparator = StringComparator.ASCENDING;

		public int compare(final CategoryAndString o1,
				final CategoryAndString o2) {

			return comparator.compare(o1.getValue(), o2.getValue());
		}
	}

	/**
	 * Simple custom comparator that compares dates.
	 *
	 */
	static class CategoryAndDatesSorter implements Comparator<CategoryAndDates>{
		public int compare(final CategoryAndDates o1,
				final CategoryAndDates o2) {
			// The subtraction can overflow for values far apart and give the wrong sign.
			final long diff = o1.getValue() - o2.getValue();
			if (diff < 0)
				return -1;
			else if (diff > 0)
				return 1;
			else
				return 0;
		}
	}

	/**
	 * Simple custom comparator that compares numbers.
	 *
	 */
	static class CategoryAndNumberSorter implements Comparator<CategoryAndNumbers>{

		public int compare(final CategoryAndNumbers o1,
				final CategoryAndNumbers o2) {
			// A NaN value compares equal to everything, so NaN medians do not have a fixed place.
			final double diff = o1.getValue() - o2.getValue();
			if (diff < 0.00)
				return -1;
			else if (diff > 0.0)
				return 1;
			else
				return 0;
		}
	}

}
