package com.qualara.vis.implementation;

import com.qualara.vis.Row;

import java.util.Collection;

/**
 * A data row made up for a table cell that has no case (an empty cell of a paged table), so that
 * the cell still appears on its page: it holds the cell's facet values in the facet columns (and
 * in their label columns) and no value in any other column.
 */
class ExtraRow implements Row {

    private final String[] dimensions;

    private final String[] cell;

    private final Collection<Relabeling> relabelings;

    /**
     * @param dimensions the source column of each facet (null where a facet is no source column)
     * @param cell the facet values of the cell, one a facet
     * @param relabelings the facet columns shown by the labels of another column
     */
    ExtraRow(String[] dimensions, String[] cell, Collection<Relabeling> relabelings) {
        this.dimensions = dimensions;
        this.cell = cell;
        this.relabelings = relabelings;
    }

    String[] getFacet() {
        return cell;
    }

    /** @return the cell's value of the facet in the column (or whose labels the column holds) */
    public String getString(String column) {
        if (column == null || cell == null) {
            return null;
        }
        // Only as many facets as both arrays hold are looked at.
        for (int i = 0; i < dimensions.length && i < cell.length; i++) {
            // A facet with no source column never matches, not even through a relabeling.
            if (dimensions[i] == null) {
                continue;
            }
            // Facets are tried in order, so the first facet whose column or label column matches
            // gives the value.
            if (column.equals(dimensions[i])) {
                return cell[i];
            }
            if (relabelings != null) {
                for (Relabeling r : relabelings) {
                    // A label column gets the facet's own value, not a label looked up for it.
                    if (dimensions[i].equals(r.getValueColumn()) && column.equals(r.getLabelColumn())) {
                        return cell[i];
                    }
                }
            }
        }
        return null;
    }

    /** @return the value in the column as a number; NaN when it is none */
    public double getDouble(String column) {
        String value = getString(column);
        if (value == null) {
            return Double.NaN;
        }
        try {
            // The value is trimmed, so " 3.5 " reads as 3.5; text that is no number gives NaN.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
