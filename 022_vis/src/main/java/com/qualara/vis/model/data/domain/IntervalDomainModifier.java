package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.specification.format.DateTimeType;

/**
 * Class that will apply modifications to an {@link IntervalDomain} such as selections,
 * domain reset, override of a given domain with another.
 */
public final class IntervalDomainModifier extends DomainModifier {
    private final ReplaceIntervalModifier replace;
    private final UnionIntervalModifier union;
    private final IntersectIntervalModifier intersect;

    /**
     * Construct a domain modifier using the given modifiers.
     *
     * Null values indicate that there is no reset/union/replace
     * modifiers of that type in the selection stack.
     *
     * @param replace a modifier that should replace the current domain, or null if none is needed
     * @param union a modifier that should expand/contract the current domain, or null if none is needed
     * @param intersect a modifier that should restrict the current domain, or null if none is needed
     * @param type the type associated with the values that we are to modify
     */
    public IntervalDomainModifier(final ReplaceIntervalModifier replace, final UnionIntervalModifier union, 
        final IntersectIntervalModifier intersect, final DateTimeType type) {
        super(type);
        this.replace = replace;
        this.union = union;
        this.intersect = intersect;
    }

    @Override
    public IntervalDomain modify(final AbstractDataDomain previousDataDomain) 
        throws IncompatibleDomainException, BadParameterException {
        verifyTypeCompatibility(previousDataDomain);
        final IntervalDomain previous = (IntervalDomain)previousDataDomain;
        // Force to date if necessary
        if (previousDataDomain.getDateTimeType() == DateTimeType.DATE && type == DateTimeType.DATETIME) {
            // A DATETIME modifier applied to a DATE domain is reduced to dates first, so its
            // bounds line up with day-valued data.
            return modifyDomain(previous, (ReplaceIntervalModifier)forceToDate(replace), (UnionIntervalModifier)forceToDate(union), (IntersectIntervalModifier)forceToDate(intersect));
        } else {
            return modifyDomain(previous, replace, union, intersect);
        }
    }

    private IntervalDomain modifyDomain(final IntervalDomain previous, 
            final ReplaceIntervalModifier replace, final UnionIntervalModifier union,
            final IntersectIntervalModifier intersect) 
            throws IncompatibleDomainException, BadParameterException {
        // Order matters: replace sets the base, union then widens it, and intersect narrows last.
        // Any modifier that is null is skipped.
        return modify(intersect,
            modify(union,
                modify(replace, previous)));
    }

    private void verifyTypeCompatibility(final AbstractDataDomain d) throws IncompatibleDomainException {

        // A categorical domain is rejected here; the fourth argument records whether it was
        // categorical, for the error message.
        if (!(d instanceof IntervalDomain)) {
            throw new IncompatibleDomainException(
                d.getClass().toString(),
                IntervalDomain.class.toString(),
                d instanceof CategoricalDomain,
                false);
        }

        final DateTimeType thatDateTimeType = d.getDateTimeType();

        if (type == thatDateTimeType) {
            // They're exactly the same
            return;
        }

        final boolean thisIsDate = isDate();
        // DATE and DATETIME accept each other, while any other type must match exactly.
        final boolean thatIsDate = (thatDateTimeType == DateTimeType.DATE) || (thatDateTimeType == DateTimeType.DATETIME);

        if (thisIsDate && thatIsDate) {
            // them's compatible
            return;
        }

        final IncompatibleDomainException.Type thisType = thisIsDate ? IncompatibleDomainException.DATE : IncompatibleDomainException.NUMBER;
        final IncompatibleDomainException.Type thatType = thatIsDate ? IncompatibleDomainException.DATE : IncompatibleDomainException.NUMBER;
        throw new IncompatibleDomainException(thisType, thatType);
    }

    /**
     * Applies the modifier to the domain, if there is a modifier.
     */
    private IntervalDomain modify(final AbstractIntervalModifier modifier, final IntervalDomain previous) throws IncompatibleDomainException, BadParameterException {
        if (modifier == null) {
            // If there isn't a given operator, don't modify the domain
            return previous;
        } else {
            return modifier.modify(previous);
        }
    }

    /**
     * Convenience method to force modifiers to date if they are not null
     */
    public static AbstractIntervalModifier forceToDate(final AbstractIntervalModifier modifier) {
        if (modifier == null) {
            // If there isn't a given operator, there is nothing to convert
            return null;
        } else {
            return modifier.forceToDate();
        }
    }
}
