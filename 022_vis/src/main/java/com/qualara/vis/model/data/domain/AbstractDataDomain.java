package com.qualara.vis.model.data.domain;

import com.qualara.vis.specification.format.DateTimeType;

/**
 * A domain of the values of a variable: categories or an interval, of strings/numbers (no date
 * type) or of dates and times.
 *
 * @param <T> the type of the values
 */
public abstract class AbstractDataDomain<T> {

    private final DateTimeType dateTimeType;

    /**
     * A null type means the values are strings or numbers.
     */
    AbstractDataDomain(DateTimeType dateTimeType) {
        this.dateTimeType = dateTimeType;
    }

    /** @return the date/time type of the values, null for strings and numbers */
    public DateTimeType getDateTimeType() {
        return dateTimeType;
    }
}
