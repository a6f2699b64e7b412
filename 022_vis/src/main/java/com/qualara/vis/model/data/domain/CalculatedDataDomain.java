package com.qualara.vis.model.data.domain;

import com.qualara.vis.util.Range;
import com.qualara.vis.util.format.Format;

import java.util.Collection;

/**
 * A Domain for a calculated dimension or a calculated measure.
 */
public final class CalculatedDataDomain extends DataDomain
{
    /**
     * Null for measures, which have no categories to sort.
     */
    private final CategorySorter sorter;

    /**
     * Constructs a Domain for a calculated dimension.
     *
     * @param id The identifier of the Calculation related to this Domain
     * @param format The default format of the custom calculation's categories.
     * @param values The categories associated with the Calculation (such as Male, Female)
     */
    public CalculatedDataDomain(String id, Format format, Collection<String> values) {
        super(id, true, true);
        setFormatSpecification(format);
        // Categories are sorted ascending by the sorter, not kept in the order given.
        String[] categories = values.toArray(new String[values.size()]);
        sorter = SimpleSortCategorySorter.buildAscendingCategorySorter();
        sorter.addCategories(categories, format);
    }

    /**
     * Constructs a Domain for a calculated measure (or other non-categorical).
     *
     * @param id The id of the measure.
     * @param format The format specification of the measure.
     * @param range The minimum and maximum values of the range of the
     *              measure.
     */
    public CalculatedDataDomain(String id, Format format, Range range) {
        // The second argument is false here, marking this as a non-categorical measure domain.
        super(id, false, true);
        setFormatSpecification(format);
        setInterval(range);
        sorter = null;
    }

    /**
     * Returns the category sort information if this Domain is for a custom calculation.
     * If this Domain is for a Measure, null is returned.
     *
     * @return The category sort info if this Domain is for a custom calculation, null otherwise.
     */
    @Override
    CategorySorter getSorter() {
        return sorter;
    }
}
