package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.format.DateTimeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Responsible for keeping track of one categorical domain, containing
 * one or many categories based on date values.
 */
public final class DateCategoricalDomain
extends CategoricalDomain<DataValue> {

	/**
	 * Mandatory constructor
	 * @param categories may be empty
	 * @param dateTimeType  DATE or DATETIME, may not be null
	 * @param sorter
	 */
	public DateCategoricalDomain(
			final Collection<? extends DataValue> categories,
			final DateTimeType dateTimeType,
			final DomainSorter<DataValue> sorter)
	throws VisualizationException {
		super(dateTimeType, sorter);

		// Checked after super, so the superclass must accept a null type for this message to be
		// reached.
		if (dateTimeType == null){
			throw new NullPointerException("DateTypeType must be specified for a DateCategoricalDomain");
		}
		final List<DateTimeType> validTypes = Arrays.asList(DateTimeType.DATE, DateTimeType.DATETIME);
		if (!validTypes.contains(dateTimeType)){
			throw new IllegalArgumentException("Invalid DateTimeType=" + dateTimeType);
		}
		loadCategories(categories);
	}

	/**
	 * @param dateTimeType
	 * @throws VisualizationException
	 */
	public DateCategoricalDomain(final DateTimeType dateTimeType) throws VisualizationException {
		// A null sorter is passed on to the superclass.
		this(Collections.<DataValue>emptySet(), dateTimeType, null);
	}

	@Override
	List<DataValue> doModify(final List<DataValue> dates) {
		final DateTimeType dateTimeType = getDateTimeType();
		// For DATE each value is reduced to its canonical date and duplicates are merged; the
		// HashSet loses the incoming order.
		if (dateTimeType.equals(DateTimeType.DATE)){
			final Set<DataValue> result = new HashSet<DataValue>(dates.size());
			for (final DataValue date : dates){
				result.add(asCanonicalDate(date));
			}
			return new ArrayList<DataValue>(result);
		} else {
			return dates;
		}
	}

	@Override
	void doVerify(final Collection<? extends DataValue> categories) throws BadParameterException {
		for (final DataValue category : categories){
			final DataValueType type = category.getType();
			// Both DATE and DATETIME domains accept only DATE data values.
			if (type != DataValueType.DATE){
				throw new BadParameterException("categories",
						"categories cannot contain DataValueType=" + type);
			}
		}
	}

	/**
	 * Converts data value input to canonical form used in date categorical domains.
	 * @param input
	 * @return
	 */
	private DataValue asCanonicalDate(final DataValue input){
		assert input != null;
		return DataValue.minDate(input);
	}

}
