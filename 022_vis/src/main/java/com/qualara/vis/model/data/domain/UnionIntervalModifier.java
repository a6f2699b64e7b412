/*
 * Holds optional bounds and widens interval domains to cover them. merge combines this modifier
 * with another pair of bounds into their outer bounds, modify applies the bounds to a domain, and
 * forceToDate rebuilds the bounds as dates.
 */
package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.specification.DataValue;

/**
 * Widens an interval domain to take in min and max (a missing bound widens nothing).
 */
public final class UnionIntervalModifier extends AbstractIntervalModifier {

    public UnionIntervalModifier(final DataValue min, final DataValue max) throws BadParameterException {
        super(min, max);
    }

    @Override
    public AbstractIntervalModifier merge(final DataValue minRight, final DataValue maxRight)
            throws IncompatibleDomainException, BadParameterException {
        // the smaller min and the larger max bound the union
        final DataValue mergedMin = minRight == null ? min : min == null ? minRight : minRight.min(min);
        final DataValue mergedMax = maxRight == null ? max : max == null ? maxRight : maxRight.max(max);
        return new UnionIntervalModifier(mergedMin, mergedMax);
    }

    @Override
    public IntervalDomain modify(final IntervalDomain previous) throws BadParameterException, IncompatibleDomainException {
        if (previous.isEmpty()) {
            // An empty domain has no bounds to compare against, so the parent's replaceEmptyDomain
            // decides the result.
            return replaceEmptyDomain(previous);
        }
        final DataValue minNew = min == null ? previous.getMin() : previous.getMin().min(min);
        final DataValue maxNew = max == null ? previous.getMax() : previous.getMax().max(max);
        // The domain's date/time type is carried over unchanged.
        return new IntervalDomain(minNew, maxNew, previous.getDateTimeType());
    }

    @Override
    public AbstractIntervalModifier forceToDate() {
        // A bound that does not convert to a date is dropped, which leaves that side unwidened.
        final DataValue minDate = ((min != null) && (min.toDate() != null)) ? DataValue.minDate(min) : null;
        final DataValue maxDate = ((max != null) && (max.toDate() != null)) ? DataValue.maxDate(max) : null;
        try {
            return new UnionIntervalModifier(minDate, maxDate);
        } catch (final BadParameterException e) {
            throw new IllegalStateException("the bounds of dates are valid", e);
        }
    }
}
