package com.qualara.vis.processors.table;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * The extent of a row (in y) or a column (in x) of an exported table, in drawing units.
 * Spans sort by where they begin.
 */
public class CellSpan implements Comparable<CellSpan> {

    public double begin;
    public double end;

    public CellSpan(double begin, double end) {
        this.begin = begin;
        this.end = end;
    }

    /** @return the length of the span */
    public float getSpan() {
        // Narrowed to float; e.g. 10.5 to 30 gives 19.5.
        return (float) (end - begin);
    }

    public int compareTo(CellSpan other) {
        return Double.compare(begin, other.begin);
    }

    /**
     * @param spans the spans there are
     * @param bounds the bounds of items (ticks) that need a row or column each
     * @param rows true: the items' y extents are rows; false: their x extents are columns
     * @return a new span for each extent that overlaps none of the spans (nor one made before it),
     *         or null when every extent is covered
     */
    public static List<CellSpan> findUncoveredSpans(List<CellSpan> spans, List<Rectangle2D> bounds, boolean rows) {
        List<CellSpan> result = new ArrayList<>();
        for (Rectangle2D b : bounds) {
            CellSpan extent = rows ? new CellSpan(b.getMinY(), b.getMaxY()) : new CellSpan(b.getMinX(), b.getMaxX());
            // Checking result as well keeps two ticks at the same place from making two spans.
            if (!overlapsAny(extent, spans) && !overlapsAny(extent, result)) {
                result.add(extent);
            }
        }
        // Null rather than an empty list, so callers test for null to learn that nothing was
        // added.
        return result.isEmpty() ? null : result;
    }

    private static boolean overlapsAny(CellSpan extent, List<CellSpan> spans) {
        for (CellSpan span : spans) {
            // Strict comparisons: spans that only touch, one's end equal to the other's begin, do
            // not overlap.
            if (span.begin < extent.end && extent.begin < span.end) {
                return true;
            }
        }
        return false;
    }
}
