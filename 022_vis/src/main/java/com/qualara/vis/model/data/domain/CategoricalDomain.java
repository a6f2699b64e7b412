package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.format.DateTimeType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * <p>
 * A {@code CategoricalDomain} is an {@link AbstractDataDomain}
 * characterized by a list of categories.</p>
 * <p>
 * These lists are always sorted according to the {@link DomainSorter} (see "sorter" below) and
 * serve two purposes: to identify each category in context, and, implicitly, to provide ordering.</p>
 * @param <T>
 *
 */
public abstract class CategoricalDomain<T> extends AbstractDataDomain<T>
{
    private List<T> categories;
    private final DomainSorter<T> sorter;

    /**
     * A null date-time type marks a string domain; getInstance uses the same rule.
     */
    private static final DateTimeType STRING = null;

    /**
     * Chooses the subclass: a null type gives string categories, any other type gives date
     * categories.
     */
    static CategoricalDomain getInstance(@SuppressWarnings("rawtypes") Collection categories, DateTimeType value,
            @SuppressWarnings("rawtypes") DomainSorter sorter) throws VisualizationException {
        if (value == null)
        {
            return new StringCategoricalDomain(categories, sorter);
        } else
        {
            return new DateCategoricalDomain(categories, value, sorter);
        }
    }

    CategoricalDomain(DomainSorter<T> sorter) throws VisualizationException {
        this(STRING,sorter);
    }

    CategoricalDomain(DateTimeType dateType, DomainSorter<T> sorter) throws VisualizationException {
        super(dateType);
        if (sorter == null) {
            // Without a sorter, a simple sorter for the date type is used, so getSorter never
            // returns null.
            sorter = new SimpleDomainSorter<T>(dateType);
        }
        this.sorter = sorter;
    }

    /**
     * Returns an immutable list of categories for this CategoricalDomain.
     * @return An immutable list of categories.
     */
    public final List<T> getCategories() {
        return Collections.unmodifiableList(this.categories);
    }

    /**
     * Returns an object that knows how to sort the categories of this Domain.
     * @return An object that knows how to sort the categories of this Domain. Never {@code null}.
     */
    public final DomainSorter<T> getSorter()
    {
        return this.sorter;
    }

    abstract void doVerify(Collection<? extends T> categories) throws BadParameterException;

    abstract List<T> doModify(List<T> categories);

    /**
     * Rejects null and duplicate categories, then lets the subclass verify the rest.
     * @param categories Never null.
     * @throws BadParameterException
     */
    private void verifyCategories(Collection<? extends T> categories) throws BadParameterException
    {
        if (categories.contains(null))
        {
            throw new BadParameterException("categories","categories cannot contain null");
        }
        else
        {
            // if the size of the set (as distinct values) is smaller than the size of the original list, there were dups.
            if (new HashSet<T>(categories).size() != categories.size())
            {
                throw new BadParameterException("categories", "categories cannot contain duplicates");
            }

            doVerify(categories);
        }
    }

    /**
     * Verifies, modifies and sorts the given categories and stores them.
     * Throws {@link NullPointerException} if "categories" is null, and {@link BadParameterException}
     * if it contains null or duplicates.
     * @param categories Set of values or set of names corresponding the values.
     * @throws BadParameterException
     *
     */
    final void loadCategories(Collection<? extends T> categories) throws BadParameterException
    {
        // Categories can be loaded only once per domain.
        assert this.categories == null;

        if (categories == null)
        {
            throw new NullPointerException("\"categories\" is null");
        }
        else
        {
            List<T> alCategories = new ArrayList<T>(categories);
            verifyCategories(alCategories);

            // The subclass may change the list before sorting, so the sort applies to the changed
            // values.
            alCategories = doModify(alCategories);

            this.sorter.sort(alCategories);

            this.categories = Collections.unmodifiableList(alCategories);
        }
    }

    @Override
    public final int hashCode()
    {
        // Depends on categories being loaded; calling it before loadCategories fails.
        return 17 + this.categories.hashCode();
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof CategoricalDomain<?>)) {
            return false;
        } else {

            CategoricalDomain<?> oCastCategoricalDomain = (CategoricalDomain<?>) obj;

            // Types are compared by identity, which works when they are enum constants or null.
            if (this.getDateTimeType() != oCastCategoricalDomain.getDateTimeType()) {
                return false;
            } else {
                // Orders must match
                return this.categories.equals(((CategoricalDomain<?>)obj).categories);
            }
        }
    }

    @Override
    public final String toString()
    {
        return "categoricalDomain" + this.categories.toString();
    }

}
