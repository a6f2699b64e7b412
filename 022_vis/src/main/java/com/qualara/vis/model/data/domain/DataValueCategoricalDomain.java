package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.format.DateTimeType;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Responsible for keeping track of one categorical domain, containing
 * one or many categories based on data values.
 */

final class DataValueCategoricalDomain extends CategoricalDomain<DataValue> {

	/**
	 * @param categories categories of this domain
	 * @param dataValue date type, must not be DATE or DATETIME
	 * @param sorter
	 * @throws VisualizationException
	 */
	DataValueCategoricalDomain(final Collection<? extends DataValue> categories,
			final DateTimeType dataValue,
			final DomainSorter<DataValue> sorter) throws VisualizationException {
		// The superclass constructor runs before this check, so the date type is stored before it
		// is rejected.
		super(dataValue, sorter);

		final List<DateTimeType> dateTypes = Arrays.asList(
				new DateTimeType[]{DateTimeType.DATE, DateTimeType.DATETIME});
		// DATE and DATETIME values belong in DateCategoricalDomain; null and other types are
		// allowed here.
		if (dateTypes.contains(dataValue)){
			throw new IllegalArgumentException("Use DateCategoricalDomain for DateTimeType="
					+ dataValue);
		}
		loadCategories(categories);
	}

	/**
	 * @param categories categories of this domain
	 * @param dataValue
	 * @param sorter
	 * @throws VisualizationException
	 */
	DataValueCategoricalDomain(final DataValue[] categories, final DateTimeType dataValue, final DomainSorter<DataValue> sorter) throws VisualizationException {
		this(Arrays.asList(categories), dataValue, sorter);
	}

	@Override
	List<DataValue> doModify(final List<DataValue> categories) {
		// No further processing needed after verification
		return categories;
	}

	@Override
	void doVerify(final Collection<? extends DataValue> categories) throws BadParameterException {
		// An empty collection is valid; otherwise every category must share the first one's type.
		if (categories.isEmpty()){
			return;
		} else {
			final DataValueType type = categories.iterator().next().getType();
			for (final DataValue category : categories){
				final DataValueType otherType = category.getType();
				if (!otherType.equals(type)){
					throw new BadParameterException("categories",
				"categories should contain all " + type + " not " + otherType);
				}
			}
		}
	}

}
