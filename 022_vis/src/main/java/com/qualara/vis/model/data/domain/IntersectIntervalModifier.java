package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.specification.DataValue;

/**
 * A modifier that restricts the current domain to its
 * overlap with the modifier's bounds.
 */
public final class IntersectIntervalModifier extends AbstractIntervalModifier {
    /**
     * Construct a modifier with the given min/max bounds.
     *
     * @param min the min bound of the modifier
     * @param max the max bound of the modifier
     * @throws BadParameterException if the min isn't less than or equal to the max
     */
    public IntersectIntervalModifier(final DataValue min, final DataValue max) throws BadParameterException {
        super(min, max);
    }

    @Override
    public AbstractIntervalModifier merge(final DataValue minRight, final DataValue maxRight) throws IncompatibleDomainException, BadParameterException {
        // the larger min and the smaller max bound the intersection

        final DataValue mergedMin = (minRight == null) ? min : minRight.max(min);
        final DataValue mergedMax = (maxRight == null) ? max : maxRight.min(max);

        // The constructor throws BadParameterException when the merged bounds cross, for example
        // [0,3] merged with [5,9].
        return new IntersectIntervalModifier(mergedMin, mergedMax);
    }

    @Override
    public IntervalDomain modify(final IntervalDomain previous) throws BadParameterException, IncompatibleDomainException {
        // An empty domain stays empty, since intersecting with nothing gives nothing.
        if (previous.isEmpty()) {
            return previous;
        }

        final DataValue maxNew = previous.getMax().min(max);
        final DataValue minNew = previous.getMin().max(min);

        // minNew equals max(maxNew, minNew) when minNew is at or above maxNew; the extra test
        // keeps the single point where the two are identical. Both tests compare references, so
        // they rely on min and max returning one of their operands.
        if (minNew == maxNew.max(minNew) && minNew != maxNew) {
            // if the ranges don't overlap, return an empty domain
            return IntervalDomain.makeEmptyDomain(previous.getDataValueType());
        } else {
            // The ranges do overlap, return the overlap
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

        // Bounds widen to whole dates: the min becomes the start of its date and the max the end
        // of its date, so a DATETIME range still covers its boundary days. Null or non-date bounds
        // become null, meaning no bound.
        final DataValue minDate = ((min != null) && (min.toDate() != null)) ? DataValue.minDate(min) : null;
        final DataValue maxDate = ((max != null) && (max.toDate() != null)) ? DataValue.maxDate(max) : null;
        try {
            return new IntersectIntervalModifier(minDate, maxDate);
        } catch (final BadParameterException e) {
            // Cannot happen, minimum of a thing is always less than or equal to maximum
            throw new RuntimeException("Never should happen", e);
        }
    }
}
