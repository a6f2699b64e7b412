package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.util.DoubleComparator;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;
import com.qualara.vis.util.format.Format;

import java.util.Comparator;
import java.util.List;

/**
 * A data domain is a collection of data values which are either categorical
 * or continuous.
 * <p>
 * The data domain has several responsibilities:
 * <ul>
 * <li>Aggregating data</li>
 * <li>Ordering and sorting categories</li>
 * <li>Organizing minimum and maximum values (for continuous)</li>
 * </ul>
 */
public abstract class DataDomain {

	/**
	 * Id of this domain.
	 */
	private final String id;

	/**
	 * Format settings affiliated with measurements in this domain.
	 */
	private Format format;

	/**
	 * Lowest minimum value if continuous data and highest maximum
	 * value found for this domain.
	 */
	private Range interval = Ranges.UNSPECIFIED;

	/**
	 * True if this domain is exact.
	 */
	private boolean exact;

	/**
	 * True if this domain contains values that could be expressed
	 * as dates.
	 */
	private final boolean isDate;

	/**
	 * True if this domain is categorical.
	 */
	private final boolean isCategorical;

	/**
	 * Configure this domain.
	 * @param id
	 * @param isCategorical
	 * @param isDate
	 */
	DataDomain(final String id, final boolean isCategorical, final boolean isDate) {
		this.isCategorical = isCategorical;
		this.id = id;
		this.isDate = isDate;
	}

	/**
	 * Returns the categories contained within this domain,
	 * otherwise <code>null</code> if there is no sorter.
	 *
	 * @return see above
	 */
	public final List<String> getCategories() {
		final CategorySorter sorter = getSorter();
		// Null means this domain has no sorter.
		return (sorter == null ? null : sorter.getCategories());
	}

	/**
	 * Returns the comparator for this data domain.
	 *
	 * @return
	 */
	public final Comparator<?> getComparator() {
		// Categorical domains must have a sorter, or this throws NullPointerException.
		return (isCategorical() ?
				getSorter().makeComparator() :
					DoubleComparator.ASCENDING);
	}

	/**
	 * Returns the format for this data domain.
	 *
	 * @return
	 */
	public final Format getFormat() {
		return format;
	}

	/**
	 * Returns the ID of this domain.
	 * @return
	 */
	public final String getId() {
		return id;
	}

	/**
	 * Returns the possible interval for the data values in this domain.
	 * @return
	 */
	public final Range getRange() {
		return interval;
	}

	/**
	 * Returns true if this domain is categorical.
	 * @return
	 */
	public final boolean isCategorical() {
		return isCategorical;
	}

	/**
	 * Returns true if this domain is a date type of some kind.
	 * @return
	 */
	public final boolean isDate() {
		return isDate;
	}

	/**
	 * Returns true if this domain is exact, otherwise false.
	 *
	 * @return
	 */
	public final boolean isExact() {
		return exact;
	}

	/**
	 * Sets this domain to be exact or not.
	 * @param val
	 */
	final void setExact(final boolean val) {
		exact = val;
	}

	/**
	 * Adds categorical column data affiliated with this domain.
	 */
	private void addCategoricalColumn(final Column column) {
		final CategorySorter sorter = getSorter();
		sorter.addCategories(column.getLabels(), format);
		sorter.removeCategories(column.getRemovedCategories());
	}

	/**
	 * Adds column data to this domain.
	 * @param column
	 * @param columnId
	 * @throws IncompatibleDomainException
	 */
	final void addColumn(final Column column, final String columnId) throws IncompatibleDomainException {
		if (column != null) {
			Log.finest("Adding column data to domain");
			// The format is checked and merged before data is added, so an incompatible column
			// throws before changing the domain.
			updateFormat(columnId, column);
			if (isCategorical()) {
				Log.finest("... categorical");
				addCategoricalColumn(column);
			} else {
				Log.finest("... continuous");
				addContinuousColumn(column);
			}
			Log.finest("Done");
		}
	}

	/**
	 * Adds a column to this data domain.
	 *
	 * @param column
	 */
	private void addContinuousColumn(final Column column) {
		// A date domain switches to the column's date format first, so the current interval is
		// converted before it is merged with this column's interval.
		if (format != null && format.getDateTimeType() != null) {
			setDateFormat(column.getFormat());
		}
		final Range range;
		// A column with only NaN values counts as an empty range rather than a NaN interval.
		if (hasNoValues(column.getValues())) {
			range = Range.EMPTY;
		} else {
			final double[] columnInterval = column.getInterval();
			range = new Range(columnInterval[0], columnInterval[1]);
		}
		// getInterval is expected to return the minimum and maximum in that order.
		interval = Range.combineRanges(interval, range, false);
	}

	/**
	 * Returns true if and only if there are no non-Double.NaN values in the
	 * given array.
	 * @param values
	 * @return
	 */
	private static boolean hasNoValues(final double[] values) {
		for (final double element: values) {
			if (!Double.isNaN(element)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the interval for this data domain
	 * @return
	 */
	public final Range getInterval(){
		return interval;
	}

	/**
	 * Sets the interval for this data domain.
	 */
	final void setInterval(final Range interval){
		this.interval = interval;
	}

	/**
	 * Returns the category sorter which aids in sorting and contains
	 * the set of categories for this domain.
	 * Subclass responsibility.
	 *
	 * @return
	 */
	abstract CategorySorter getSorter();

	/**
	 * Sets the date format for this data domain, converting the current
	 * interval from the old format to the new one.
	 *
	 * @param dateFormat
	 */
	final void setDateFormat(final Format dateFormat) {
		double intervalMin = interval.getMin();
		double intervalMax = interval.getMax();
		if (!Double.isNaN(intervalMin)) {
			// Each bound is turned into a date with the old format and back with the new one; NaN
			// bounds stay NaN. Needs a non-null current format.
			intervalMin = dateFormat.dateToDouble(format.doubleToDate(intervalMin));
		}
		if (!Double.isNaN(intervalMax)) {
			intervalMax = dateFormat.dateToDouble(format.doubleToDate(intervalMax));
		}
		// The format may only be replaced after both bounds have been converted with the old one.
		format = dateFormat;
		interval = new Range(intervalMin, intervalMax);
	}

	public final void setFormatSpecification(final Format format) {
		this.format = format;
	}

	/**
	 * Updates format for this data domain, may lead to exceptions being thrown
	 * if the domain cannot be used by the given column.
	 *
	 * @param column column raising the need for an update, may not be null.
	 * @throws IncompatibleDomainException
	 */
	private void updateFormat(final String columnId, final Column column)
			throws IncompatibleDomainException {
		final boolean isColCategorical = column.isCategorical();
		final Format colFormat = column.getFormat();

		// First verify that column and domain match each other.
		if (isColCategorical != isCategorical) {
			throw new IncompatibleDomainException(id, columnId,
					isCategorical, isColCategorical);
		}

		// Merge formats
		this.format = Format.merge(this.format, colFormat);
	}

}
