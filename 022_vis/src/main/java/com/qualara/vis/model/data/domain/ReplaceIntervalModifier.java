package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.specification.DataValue;

/**
 * A modifier that replaces (or selects)
 * a domain outright, regardless of previous
 * extent, while asserting validity of the min/max
 */
public final class ReplaceIntervalModifier extends AbstractIntervalModifier {
    /**
     * Construct a modifier with the given min/max bounds.
     *
     * @param min the min bound of the modifier
     * @param max the max bound of the modifier
     */
    public ReplaceIntervalModifier(final DataValue min, final DataValue max) throws BadParameterException {
        super(min, max);
    }

    @Override
    public AbstractIntervalModifier merge(final DataValue minRight, final DataValue maxRight) throws IncompatibleDomainException, BadParameterException {
        // given bounds replace the current ones; missing ones keep the current ones

        final DataValue mergedMin = (minRight == null) ? min : minRight;
        final DataValue mergedMax = (maxRight == null) ? max : maxRight;

        return new ReplaceIntervalModifier(mergedMin, mergedMax);
    }

    @Override
    public IntervalDomain modify(final IntervalDomain previous) throws BadParameterException, IncompatibleDomainException {

        // An empty previous domain has no bounds to fall back on, so replaceEmptyDomain is used
        // instead.
        if (previous.isEmpty()) {
            return replaceEmptyDomain(previous);
        }

        // A null bound falls back to the previous domain's bound, giving a one-sided replacement.
        final DataValue minNew = (min == null) ? previous.getMin() : min;
        final DataValue maxNew = (max == null) ? previous.getMax() : max;

        // Unlike the intersect case, equal min and max also give an empty domain, so a replaced
        // range must have positive width. The comparison checks references.
        if (minNew == maxNew.max(minNew)) {
            // if the min is not below the max, return an empty domain
            return IntervalDomain.makeEmptyDomain(minNew.getType());
        } else {
            return new IntervalDomain(minNew, maxNew, previous.getDateTimeType());
        }
    }

    /**
     * Constructs a DataModifier for which any DateTime fields in the
     * maximum and minimum bounds are stripped off, returning formerly
     * DateTime values that represent Date values.
     * @return a Date-like variant of this DataModifier
     */
    @Override
    public AbstractIntervalModifier forceToDate() {
        assert !isInvalid(min);
        assert !isInvalid(max);

        final DataValue minDate = ((min != null) && (min.toDate() != null)) ? DataValue.minDate(min) : null;
        final DataValue maxDate = ((max != null) && (max.toDate() != null)) ? DataValue.maxDate(max) : null;
        try {
            return new ReplaceIntervalModifier(minDate, maxDate);
        } catch (final BadParameterException e) {
            // Cannot happen, minimum of a thing is always less than or equal to maximum
            throw new RuntimeException("Never should happen", e);
        }
    }
}
