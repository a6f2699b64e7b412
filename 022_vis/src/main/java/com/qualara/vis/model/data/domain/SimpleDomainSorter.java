package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.BadParameterException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.DataValue;
import com.qualara.vis.specification.DataValueType;
import com.qualara.vis.specification.format.DateTimeType;
import com.qualara.vis.util.DataValueComparator;
import com.qualara.vis.util.StringComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Class for sorting the categories of a {@link CategoricalDomain}
 * with a comparator.
 * @param <T> the type represented by the {@link CategoricalDomain}
 */
public final class SimpleDomainSorter<T> implements DomainSorter<T> {

    /* the comparator to use for the sort operations */
    private final Comparator<T> comparator;
    
    /** The type of DateTime values that we are sorting */
    private final DateTimeType type;

    /**
     * Creates a sorter for strings with the default string comparator.
     * @throws VisualizationException if there is no comparator for the {@link DateTimeType}
     */
    public SimpleDomainSorter() throws VisualizationException {
        this(null);
    }

    /**
     * Creates a sorter with the default comparator for the given type.
     * @param type the DateTimeType, or null for strings
     * @throws VisualizationException if there is no comparator for the {@link DateTimeType}
     */
    public SimpleDomainSorter(DateTimeType type) throws VisualizationException {
        this.type = type;
        this.comparator = getDefaultComparator();
    }

    /**
     * Creates an instance that uses the supplied <code>comparator</code>
     * to sort categories.
     * @param comparator the comparator
     * @param type the DateTimeType for this sorter
     */
    public SimpleDomainSorter(final Comparator<T> comparator, final DateTimeType type) {
        this.comparator = comparator;
        this.type = type;
    }

    public CategoricalDomain<T> sort(final CategoricalDomain<T> parentDomain) throws VisualizationException {
        // The sorter only accepts domains of its own DateTimeType, where null means strings, since
        // that type chose the comparator.
        if (type != parentDomain.getDateTimeType()) {
            throw new BadParameterException("domain", parentDomain.toString());
        }

        // Sorts a copy so the parent domain's categories are left untouched.
        List<T> modifiedCategories = new ArrayList<>(parentDomain.getCategories());
        sort(modifiedCategories);

        Collection<DateTimeType> dateTypes = Arrays.asList(DateTimeType.DATE, DateTimeType.DATETIME);

        // The domain class follows the type: null gives strings, DATE and DATETIME give date
        // domains, and any other type gives plain data values. The casts assume T matches.
        if (type == null) {
            // The unchecked casts rely on T being String when type is null; otherwise a
            // ClassCastException is thrown later.
            return (CategoricalDomain<T>) new StringCategoricalDomain((List<String>) modifiedCategories, (DomainSorter<String>)this);
        } else if (dateTypes.contains(type)) {
            return (CategoricalDomain<T>) new DateCategoricalDomain((List<DataValue>) modifiedCategories, type, (DomainSorter<DataValue>) this);
        } else {
            return (CategoricalDomain<T>) new DataValueCategoricalDomain((List<DataValue>) modifiedCategories, type, (DomainSorter<DataValue>) this);
        }
    }

    /**
     * Sorts the given list using the comparator.
     * @param sortableList the input of the sort
     */
    @Override
    public final void sort(final List<? extends T> sortableList) {
        // Collections.sort is stable, so categories that compare equal keep their order.
        Collections.sort(sortableList, comparator);
    }

    /**
     * Gets the comparator used by this sorter.
     * @return the comparator
     */
    public Comparator<T> getComparator() {
        return comparator;
    }

    private Comparator<T> getDefaultComparator() throws VisualizationException {
        if (type == null) {
            // strings are being sorted
            return (Comparator<T>) StringComparator.ASCENDING;
        } else if (type == DateTimeType.ELAPSEDTIME) {
            // DataValues of type SECONDS are being sorted
            return (Comparator<T>) new DataValueComparator(false, null, null, null, DataValueType.SECONDS);
        } else if ((type == DateTimeType.DATE) || (type == DateTimeType.DATETIME)) {
            // DATE and DATETIME both compare as DataValueType.DATE.
            return (Comparator<T>) new DataValueComparator(false, null, null, null, DataValueType.DATE);
        }
        // Any other DateTimeType has no default comparator.
        throw new BadParameterException("type", type.toString());
    }

    /**
     * Computes the hashcode from the type and the contained comparator
     * @return a hashcode
     */
    @Override
    public int hashCode() {
        final int typeHash = (type == null) ? 0 : type.hashCode();
        // Consistent with equals: it uses the same type and comparator, and a null type hashes as
        // 0.
        return (typeHash * 3) + comparator.hashCode() + 11;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SimpleDomainSorter)) {
            return false;
        }
        final SimpleDomainSorter other = (SimpleDomainSorter) obj;
        if (this.type != null) {
            if (!this.type.equals(other.type)) {
                return false;
            }
        } else if (other.type != null) {
            return false;
        }
        return comparator.equals(other.comparator);
    }

}
