/*
 * Changes a categorical domain by running up to four optional steps in a fixed order: replace,
 * union, intersect, then exclude. It first rejects any domain that is not categorical, or whose
 * date-time type cannot become this modifier's type. After the steps it re-sorts the result only
 * when a step could have added categories or when an explicit sorter was given.
 */
package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.format.DateTimeType;

/**
 * A domain modifier that operates on categorical domains.  Returns a {@link CategoricalDomain} as a result.
 * See {@link DomainModifier} and {@link CategoricalModifier}.
 */

public final class CategoricalDomainModifier<T> extends DomainModifier {

    private final CategoricalModifier.Replace<T> replace;
    private final CategoricalModifier.Union<T> union;
    private final CategoricalModifier.Intersect<T> intersect;
    private final CategoricalModifier.Exclude<T> exclude;
    private final DomainSorter<T> sorter;

    public CategoricalDomainModifier(final CategoricalModifier.Replace<T> replace,
                                     final CategoricalModifier.Union<T> union,
                                     final CategoricalModifier.Intersect<T> intersect,
                                     final CategoricalModifier.Exclude<T> exclude,
                                     final DateTimeType dateType, final DomainSorter<T> sorter) {

        super(dateType);

        this.replace = replace;
        this.union = union;
        this.intersect = intersect;
        this.exclude = exclude;
        this.sorter = sorter;
    }

    @SuppressWarnings("unchecked")
    public CategoricalDomain<T> modify(final AbstractDataDomain d) throws VisualizationException {

        // A non-categorical domain is rejected before any cast is made.
        if (!(d instanceof CategoricalDomain<?>)) {
            throw new IncompatibleDomainException(d.getClass().toString(), this.getClass().toString(), false, true);
        }

        final CategoricalDomain<T> domain = (CategoricalDomain<T>) d;

        if (unmodifiable(domain)) {
            throw new IncompatibleDomainException(d.getClass().toString(), this.getClass().toString(), true, true);
        }

        CategoricalDomain<T> modified = domain;

        // The order matters. With domain [a, b], union [c] and exclude [c], the result is [a, b],
        // because exclude runs last and removes what union added.
        modified = modify(this.replace, modified);

        modified =  modify(this.union, modified);

        modified = modify(this.intersect, modified);

        modified = modify(this.exclude, modified);

        // Intersect and exclude only remove categories and keep the incoming order, so a sort is
        // needed only after replace or union, or when a sorter is set.
        if (isResortingNecessary()) {
            return sort(modified);
        } else {
            return modified;
        }
    }

    private CategoricalDomain<T> sort(final CategoricalDomain<T> modified) throws VisualizationException {
        // Without a sorter of its own, this uses the sorter of the modified domain.
        final DomainSorter<T> s = this.sorter == null ? modified.getSorter() : this.sorter;
        return s.sort(modified);
    }

    private boolean unmodifiable(final CategoricalDomain<?> domain) {
        final DateTimeType oldType = domain.getDateTimeType();
        final DateTimeType newType = this.type;
        // A null type stands for plain string categories. It is compatible only with another null
        // type, never with a date type.
        if (oldType == null || newType == null) {
            return oldType != newType;
        } else {
            if (oldType.equals(newType)) {
                return false;
            }

            // DATE and DATETIME may be converted either way. Any other pair of different types is
            // rejected.
            if (oldType.equals(DateTimeType.DATE) && newType.equals(DateTimeType.DATETIME)) {
                return false;
            }

            if (oldType.equals(DateTimeType.DATETIME) && newType.equals(DateTimeType.DATE)) {
                return false;
            }

            return true;
        }
    }

    private boolean isResortingNecessary() {
        return (replace != null) || (union != null) || (sorter != null);
    }

    /**
     * A missing (null) step passes the domain through unchanged.
     */
    private CategoricalDomain<T> modify(final CategoricalModifier<T> modifier, final CategoricalDomain<T> domain) throws VisualizationException {
        if (modifier != null) {
            return modifier.modify(domain);
        } else {
            return domain;
        }
    }
}
