/*
 * Holds points alongside the table rows each point stands for, with its dimension count, item
 * count and values read straight from the point array.
 */
package com.qualara.vis.model;

import com.qualara.vis.util.PointArray;

/**
 * Points with, for each point, the table rows it stands for.
 */
public class CasedPointArray {

    private final PointArray points;

    private final TableRows rows;

    public CasedPointArray(PointArray points, TableRows rows) {
        this.points = points;
        this.rows = rows;
    }

    public PointArray getPoints() {
        return points;
    }

    public TableRows getRows() {
        return rows;
    }

    public int dimensionCount() {
        return points.dimensionCount();
    }

    /**
     * The count comes from the points, not from the rows.
     */
    public int getItemCount() {
        return points.length();
    }

    public float get(int dimension, int item) {
        return points.get(dimension, item);
    }
}
