/*
 * Holds an optional lower and upper bound for interval-domain modifiers and checks each bound when
 * it is built; subclasses supply merging, modifying and date forcing. A null bound means that side
 * is left unset. When a modifier meets an empty domain, replaceEmptyDomain builds a new interval
 * from whichever bounds are present.
 */
package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.format.DateTimeType;

/**
 * Abstract superclass of modifiers that operate on {@link IntervalDomain}s.
 */
public abstract class AbstractIntervalModifier
{
    final DataValue min;
    final DataValue max;

    public abstract AbstractIntervalModifier merge(DataValue minimum, DataValue maximum) throws IncompatibleDomainException, BadParameterException;

    public abstract IntervalDomain modify(IntervalDomain domain) throws BadParameterException, IncompatibleDomainException;

    public abstract AbstractIntervalModifier forceToDate();

    AbstractIntervalModifier(DataValue minimum, DataValue maximum) throws BadParameterException
    {
        // The minimum is checked and stored before the maximum is checked, so an invalid maximum
        // still throws after the minimum has been accepted.
        if (isInvalid(minimum)) throw new BadParameterException("min",minimum.toString());
        this.min = minimum;
        if (isInvalid(maximum)) throw new BadParameterException("max",maximum.toString());
        this.max = maximum;
    }

    final IntervalDomain replaceEmptyDomain(IntervalDomain domain) throws BadParameterException
    {
        // Callers must pass an empty domain; this is only enforced when assertions are enabled.
        assert domain.isEmpty();
        DateTimeType type = domain.getDateTimeType();
        // With one bound missing, the other serves as both ends: min null and max 5 gives [5, 5].
        // With neither bound, the empty domain is returned unchanged.
        if (min == null && max == null)
        {
            return domain;
        }
        else if (min == null)
        {
            return new IntervalDomain(max,max,type);
        }
        else if (max == null)
        {
            return new IntervalDomain(min,min,type);
        }
        else
        {
            return new IntervalDomain(min,max,type);
        }
    }

    /**
     * A null value is valid; a date without a date value or a number that is NaN is not.
     * @param value
     * @return true if the value is invalid.
     */
    static boolean isInvalid(DataValue value)
    {
        if (value == null)
        {
            return false;
        }
        else if (value.getType().equals(DataValueType.DATE))
        {
            return value.toDate() == null;
        }
        else
        {
            return Double.isNaN(value.toDouble());
        }
    }
}
