/*
 * Orders categories ascending by the median of their measure values, read either as dates in
 * milliseconds or as doubles. Each method computes one median per category through the
 * ColumnSorter helpers, pairs it with its category, sorts the pairs and returns only the names. A
 * ParseException from the date path reaches ColumnSorter.getSortedCategories, which logs it and
 * retries as numbers.
 */
package com.qualara.vis.model.data.domain;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Column sorter sorting categories by the median value.
 *
 */
class ColumnMedianSorter extends ColumnSorter {

	/**
	 * Calculates medians for counted dates in categories.
	 * @param categoriesDates
	 * @param formatter
	 * @return
	 * @throws ParseException
	 */
	@Override
	List<String> sortAsDates(final Map<String, List<String>> categoriesDates, final DateFormat formatter) throws ParseException {
		final List<CategoryAndDates> categoryAndDates = new ArrayList<CategoryAndDates>();
		for (final String category : categoriesDates.keySet()){
			// An even-sized list averages its middle two values, so 1, 3, 5, 7 gives 4; for dates
			// the long division truncates.
			final long median = calculateMedian(categoriesDates.get(category), formatter);
			categoryAndDates.add (new CategoryAndDates(category, median));
		}

		final CategoryAndDates[] categoryAndDatesArray = categoryAndDates.toArray(
				new CategoryAndDates[categoryAndDates.size()]);
		// Arrays.sort on objects is stable, so tied medians keep the map's key iteration order.
		Arrays.sort(categoryAndDatesArray, new CategoryAndDatesSorter());
		final List<String> ret = new ArrayList<String>();
		for (final CategoryAndDates cd : categoryAndDatesArray){
			ret.add(cd.getCategory());
		}

		return ret;
	}

	/**
	 * Calculate the median of each category's numbers and return the sorted categories.
	 * @param categoriesNumbers
	 * @return
	 */
	@Override
	List<String> sortAsNumbers(final Map<String, List<String>> categoriesNumbers) {
		final List<CategoryAndNumbers> categoryAndNumbers = new ArrayList<CategoryAndNumbers>();
		for (final String category : categoriesNumbers.keySet()){
			// Lists built by addValuesToList are never empty, since a list is created only when a
			// value is added to it.
			final double median = calculateMedian(categoriesNumbers.get(category));
			categoryAndNumbers.add(new CategoryAndNumbers(category, median));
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

}
