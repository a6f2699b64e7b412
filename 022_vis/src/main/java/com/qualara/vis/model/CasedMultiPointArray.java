package com.qualara.vis.model;

import com.qualara.vis.util.PointArray;

/**
 * Point sequences (lines, polygons) with, for each sequence, the table rows it stands for. As plain
 * cased points it holds all the sequences' points one after another.
 */
public class CasedMultiPointArray extends CasedPointArray {

    private final PointArray[] multiPoints;

    private final TableRows rows;

    public CasedMultiPointArray(PointArray[] multiPoints, TableRows rows) {
        super(join(multiPoints), rows);
        this.multiPoints = multiPoints;
        this.rows = rows;
    }

    /** @return the points of all the sequences, one after another */
    private static PointArray join(PointArray[] multiPoints) {
        // The joined array takes the widest dimension count, and null sequences add no points.
        int dimensions = 0;
        int length = 0;
        for (PointArray p : multiPoints) {
            if (p != null) {
                dimensions = Math.max(dimensions, p.dimensionCount());
                length += p.length();
            }
        }
        PointArray all = new PointArray(dimensions, length);
        // Sequences follow one another: lengths 3 and 2 give 5 points, and the second starts at
        // index 3.
        int at = 0;
        for (PointArray p : multiPoints) {
            for (int i = 0; p != null && i < p.length(); i++, at++) {
                for (int d = 0; d < p.dimensionCount(); d++) {
                    all.set(d, at, p.get(d, i));
                }
            }
        }
        return all;
    }

    public PointArray[] getMultiPoints() {
        return multiPoints;
    }

    public TableRows getRows() {
        return rows;
    }
}
