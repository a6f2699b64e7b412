package com.qualara.vis.implementation;

/**
 * A facet variable of a paged table that is shown by the labels of another column: the column of
 * its values and the column of their labels, as named in the data source.
 */
class Relabeling {

    private final String valueColumn;

    private final String labelColumn;

    Relabeling(String valueColumn, String labelColumn) {
        this.valueColumn = valueColumn;
        this.labelColumn = labelColumn;
    }

    String getValueColumn() {
        return valueColumn;
    }

    /**
     * PagedSource tries this column before the source's variables when it matches facets.
     */
    String getLabelColumn() {
        return labelColumn;
    }
}
