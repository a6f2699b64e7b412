package com.qualara.vis.model;

import com.qualara.vis.util.PointArray;

/**
 * Point sequences (lines, polygons) with, for each sequence, the table rows it stands for.
 */
public class CasedMultiPointArray {

    private final PointArray[] multiPoints;

    private final TableRows rows;

    public CasedMultiPointArray(PointArray[] multiPoints, TableRows rows) {
        this.multiPoints = multiPoints;
        this.rows = rows;
    }

    public PointArray[] getMultiPoints() {
        return multiPoints;
    }

    public TableRows getRows() {
        return rows;
    }
}
