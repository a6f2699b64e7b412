package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.util.format.Format;

/**
 * The domain of the data of a column: its categories in natural order, or the interval of its
 * values.
 */
public final class ColumnDataDomain extends DataDomain {

    private final CategorySorter sorter;

    public ColumnDataDomain(String id, boolean categorical, boolean date, Format format, String dataId, Column column)
            throws IncompatibleDomainException {
        super(id, categorical, date);
        setFormatSpecification(format);
        // Only a categorical domain gets a sorter, in ascending natural order. An interval domain
        // has null.
        sorter = categorical ? SimpleSortCategorySorter.buildAscendingCategorySorter() : null;
        addColumn(column, dataId);
    }

    @Override
    CategorySorter getSorter() {
        return sorter;
    }
}
