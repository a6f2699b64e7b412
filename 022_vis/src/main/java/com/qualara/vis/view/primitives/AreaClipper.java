/*
 * Clips polygon outlines to the rectangular cell bounds inherited from Clipper, for filled areas.
 * A point array is first cut into pieces at rows whose x or y is NaN. Each piece is treated as a
 * closed ring, and every edge, including the closing edge from the last row back to the first, is
 * clipped with entry and exit parameters. Corner points are added where the outline leaves the
 * cell, so the fill follows the cell border. Runs along the border are then filled in with every
 * border point they pass, zero-length edges and back-and-forth pairs along the border are dropped,
 * and the remaining edges are chained into the output segments.
 */
package com.qualara.vis.view.primitives;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.SMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;

public final class AreaClipper extends Clipper
{
    /**
     * Clips one point array; NaN rows split it into separately clipped pieces, whose segments are
     * gathered into one boundary.
     */
    public Boundary clip(PointArray points)
    {
        return staticClip(points);
    }

    private static Boundary staticClip(PointArray points)
    {
        Boundary clipped = new Boundary();

        for (PointArray piece : getSplits(points)) {
            clipped.addAll(getSegments(clipSplit(piece)));
        }
        return clipped;
    }

    private static List<PointArray> getSplits(PointArray points)
    {
        Boundary splits = new Boundary();
        // A row with NaN in x or y ends the current piece and is itself dropped; dimensions beyond
        // the first two are copied but not checked.
        for (int i = 0; i < points.length(); i++) {
            float x = points.get(0, i);
            float y = points.get(1, i);
            if (Float.isNaN(x) || Float.isNaN(y)) {
                splits.endSegment();
            } else {
                splits.addToSegment(points.getRow(i));
            }
        }
        // Closes the last piece, since the array need not end with a NaN row.
        splits.endSegment();
        return splits.getPoints();
    }

    private static List<float[]> clipSplit(PointArray split)
    {
        int length = split.length();
        List<float[]> out = new LinkedList<float[]>();

        // Starting prev at the last row makes the first edge the closing edge from the last row
        // back to the first, so the piece is clipped as a closed ring.
        float[] prev = split.getRow(length - 1);
        for (int i = 0; i < length; i++) {
            float[] curr = split.getRow(i);
            // Each edge contributes only its clipped points after prev; the start of an edge was
            // emitted as curr of the edge before it, so no point is emitted twice.
            out.addAll(processRow(curr, prev));
            prev = curr;
        }

        return insertPointsForCoincidingEdges(out);
    }

    // Clips the edge prev -> curr against the cell bounds using entry/exit parameters along the edge.
    private static List<float[]> processRow(float[] curr, float[] prev)
    {
        // Parametric clipping: t runs from 0 at prev to 1 at curr, each axis gives an entry and an
        // exit t, and the edge is visible between the larger entry and the smaller exit. For cell
        // [0,10]x[0,10], prev (5,5) and curr (15,5), the deltas are (10,0), tOutX is 0.5, tOutY is
        // +infinity because y stays inside, and tIn is -0.5. Only (10,5) is added, where the edge
        // leaves at x = 10.
        List<float[]> out = new ArrayList<float[]>();

        float[] deltas = computeDeltas(prev, curr);

        float maxX = (float)(cellBounds.getMaxX());
        float minX = (float)(cellBounds.getMinX());
        float maxY = (float)(cellBounds.getMaxY());
        float minY = (float)(cellBounds.getMinY());

        // On a moving axis the edge enters through the side it moves away from and exits through
        // the side it moves toward; with zero delta, isPositive picks the sides by whether the
        // coordinate lies above the max.
        float entryX = isPositive(deltas[0], prev[0], maxX) ? minX : maxX;
        float exitX = isPositive(deltas[0], prev[0], maxX) ? maxX : minX;
        float entryY = isPositive(deltas[1], prev[1], maxY) ? minY : maxY;
        float exitY = isPositive(deltas[1], prev[1], maxY) ? maxY : minY;

        // With zero delta, findTOut gives +infinity when the coordinate lies within the slab, so
        // the edge never leaves it, and -infinity when it lies outside, so the edge is never
        // inside it.
        float tOutX = findTOut(prev[0], deltas[0], exitX, minX, maxX);
        float tOutY = findTOut(prev[1], deltas[1], exitY, minY, maxY);

        float tOut, tOutMax;

        tOut = Math.min(tOutX, tOutY);
        tOutMax = Math.max(tOutX, tOutY);

        // If even the later exit lies at or before prev, the edge runs entirely after the line has
        // left the cell on both axes, and nothing is emitted.
        if (tOutMax > 0) {
            float tInX = findTIn(deltas[0], entryX, prev[0]);
            float tInY = findTIn(deltas[1], entryY, prev[1]);
            float tIn = Math.max(tInX, tInY);

            // When the edge leaves one axis's slab before entering the other's, no part of it is
            // inside the cell. A corner point is still emitted where the first exit falls within
            // the edge, so the clipped outline turns along the border; it combines the exit side
            // of the axis entered first with the entry side of the other.
            if (tOut < tIn) {
                if ((0 < tOut) && (tOut <= 1)) {
                    if (tInX < tInY) {
                        float[] newRow = interpolateRow(prev, tInX, deltas);
                        newRow[0] = exitX;
                        newRow[1] = entryY;
                        out.add(newRow);
                    } else {
                        float[] newRow = interpolateRow(prev, tInY, deltas);
                        newRow[0] = entryX;
                        newRow[1] = exitY;
                        out.add(newRow);
                    }
                }
            } else {
                // Visible part: emit the entry point unless the edge starts inside (tIn <= 0),
                // then emit the exit point if it lies before curr, or else curr itself.
                if ((0 < tOut) && (tIn <= 1)) {
                    if (0 < tIn) {
                        if (tInX > tInY) {
                            out.add(interpolateRow(prev, tInX, deltas));
                        } else {
                            out.add(interpolateRow(prev, tInY, deltas));
                        }
                    }
                    if (1 > tOut) {
                        if (tOutX < tOutY) {
                            out.add(interpolateRow(prev, tOutX, deltas));
                        } else {
                            out.add(interpolateRow(prev, tOutY, deltas));
                        }
                    } else out.add(curr);
                }
            }
            // Once the line has crossed both exit sides within this edge, the outline is pinned to
            // the cell corner (exitX, exitY); other dimensions keep their interpolated values.
            if ((0 < tOutMax) && (tOutMax <= 1)) {
                float[] newRow = interpolateRow(prev, tOutMax, deltas);
                newRow[0] = exitX;
                newRow[1] = exitY;
                out.add(newRow);
            }
        }

        return out;
    }

    /**
     * Sorted set of the points lying on one cell side, ordered by RowComparator, so rows equal in
     * every value are stored once and points along a side come out in coordinate order.
     */
    private static final class BoundaryEdge extends TreeSet<float[]>
    {
        private static final Comparator<float[]> comparator = new RowComparator();

        private BoundaryEdge() {
            super(comparator);
        }
    }

    /*
       For every pair of consecutive points that runs along one of the four cell edges,
       inserts all points lying on that edge between the two, so that runs along the
       cell boundary pass through every point touching it.
    */

    private static List<float[]> insertPointsForCoincidingEdges(List<float[]> points)
    {
        // With fewer than two points there is no edge to examine.
        if (points.size() < 2) {
            return points;
        }

        // One set per cell side, indexed by the absolute getDirection value minus one: min x, max
        // x, min y, max y.
        BoundaryEdge[] edges = new BoundaryEdge[] {
            new BoundaryEdge(), new BoundaryEdge(), new BoundaryEdge(), new BoundaryEdge()
        };

        // Collect the segments of the boundary that touch each edge of the cell, ignoring the direction for now.
        float[] prevPoint = points.get(points.size() - 1);
        // As in clipSplit, the walk starts with the closing edge from the last point to the first.
        for (float[] point : points) {
            int direction = getDirection(prevPoint, point);
            int index = Math.abs(direction) - 1;
            // Index 4 comes from direction 5, an edge not running along any side, which is
            // skipped.
            if (index < 4) {
                edges[index].add(prevPoint);
                edges[index].add(point);
            }
            prevPoint = point;
        }

        List<float[]> p = new LinkedList<float[]>();
        prevPoint = points.get(points.size() - 1);
        // Accumulate the list of points, adding the connecting boundary marks.
        for (float[] point : points) {
            int direction = getDirection(prevPoint, point);
            int index = Math.abs(direction) - 1;
            if (index < 4) {
                BoundaryEdge edge = edges[index];
                LinkedList<float[]> list = new LinkedList<float[]>();
                // Find the edge points lying between the two points
                for (float[] p2 : edge) {
                    // The product of the two comparisons is zero or negative only when p2 lies
                    // between prevPoint and point in the set's order, ends included, so prevPoint
                    // is always in the list.
                    int dotProduct = BoundaryEdge.comparator.compare(p2, prevPoint) *
                        BoundaryEdge.comparator.compare(p2, point);
                    if (dotProduct <= 0) {
                        list.add(p2);
                    }
                }
                // The set is ascending, and a positive direction means the edge moves toward
                // smaller coordinates, so the list is reversed to follow the edge from prevPoint
                // to point.
                if (direction > 0) {
                    Collections.reverse(list);
                }
                // Chop off the top point, as this has already been added.
                list.removeFirst();
                // For example, an edge down the min x side from y 8 to y 2, with other border
                // points at y 5 and y 3, adds the points at 5, 3 and 2.
                p.addAll(list);
            } else {
                p.add(point);
            }
            prevPoint = point;
        }

        return p;
    }

    /**
     * Turns a clipped ring into segments. After dropping edges that collapse or double back along
     * the border, the remaining edges are chained in list order, and each chain becomes one
     * segment.
     */
    private static List<PointArray> getSegments(List<float[]> splitWithCorners)
    {
        Boundary areaSegments = new Boundary();

        // Two or fewer points enclose no area, so no edges are extracted.
        if (splitWithCorners.size() <= 2) {
            areaSegments.endSegment();
            return areaSegments.getPoints();
        }

        List<Edge> edges = getActiveEdges(splitWithCorners);

        // Each pass removes at least the first remaining edge, so the loop ends.
        while (edges.size() > 0) {
            extractSegment(splitWithCorners, areaSegments, edges);
        }
        return areaSegments.getPoints();
    }

    /**
     * Takes the first remaining edge, then each later edge in list order whose start equals, by
     * value, the end of the last one taken, so chains only run forward through the list. Both ends
     * of every edge are added, so a point shared by two chained edges appears twice in a row.
     */
    private static void extractSegment(List<float[]> splitWithCorners, Boundary areaSegments, List<Edge> edges)
    {
        float[] lastRow = null; // The start point of the first edge is insignificant
        List<Edge> candidates = new ArrayList<Edge>();
        for (Edge e : edges) {
            if (lastRow == null || startsFromTarget(e, lastRow, splitWithCorners)) {
                candidates.add(e);
                lastRow = splitWithCorners.get(e.to);
            }
        }

        edges.removeAll(candidates);      // candidates are no longer candidates.

        for (Edge e : candidates) {
            float[] a = splitWithCorners.get(e.from);
            float[] b = splitWithCorners.get(e.to);
            areaSegments.addToSegment(a);
            areaSegments.addToSegment(b);
        }
        areaSegments.endSegment();
    }

    /**
     * Compares by value with RowComparator, so a point rebuilt by interpolation still matches an
     * equal one.
     */
    private static boolean startsFromTarget(Edge e, float[] lastRow, List<float[]> splitWithCorners)
    {
        assert lastRow != null;
        float[] start = splitWithCorners.get(e.from);
        return RowComparator.INSTANCE.compare(lastRow, start) == 0;
    }

    /**
     * Edges are listed as makeAllEdges gives them, minus zero-length edges and back-and-forth
     * pairs along the border; Edge.equals matches by indices, so removeAll drops the right
     * entries.
     */
    private static List<Edge> getActiveEdges(List<float[]> splitWithCorners)
    {
        List<Edge> removals = getRemovals(splitWithCorners);
        List<Edge> edges = makeAllEdges(splitWithCorners.size());
        edges.removeAll(removals);
        return edges;
    }

    private static List<Edge> getRemovals(List<float[]> splitWithCorners)
    {
        List<Edge> removals = new ArrayList<Edge>();
        List<Edge> allEdges = makeAllEdges(splitWithCorners.size());

        removeReflexive(splitWithCorners, removals, allEdges);
        removeOpposite(splitWithCorners, removals, allEdges);

        return removals;
    }

    /**
     * Checks only neighbours in list order, which puts the closing edge (n-1,0) before (0,1), so
     * those two are compared as well. Because removeReflexive has already taken zero-length edges
     * out of allEdges, the edges on either side of one count as neighbours. Edges not running
     * along a cell side are never removed here, and after a match i skips the second edge, so no
     * edge belongs to two pairs.
     */
    private static void removeOpposite(List<float[]> splitWithCorners, List<Edge> removals, List<Edge> allEdges)
    {
        for (int i = 0; i < allEdges.size() - 1; i++) {
            Edge ea = allEdges.get(i);
            if (getDirection(splitWithCorners, ea) == 5) {
                continue;
            }

            Edge eb = allEdges.get(i + 1);
            if (isOpposite(ea, eb, splitWithCorners)) {
                removals.add(ea);
                removals.add(eb);
                i++;
            }
        }
    }

    private static int getDirection(List<float[]> splitWithCorners, Edge ea)
    {
        float[] a = splitWithCorners.get(ea.from);
        float[] b = splitWithCorners.get(ea.to);
        return getDirection(a, b);
    }

    /**
     * Edges whose two ends hold identical values are recorded as removals and also taken out of
     * allEdges.
     */
    private static void removeReflexive(List<float[]> splitWithCorners, List<Edge> removals, List<Edge> allEdges)
    {
        for (Iterator<Edge> i = allEdges.iterator(); i.hasNext();) {
            Edge e = i.next();
            float[] s = splitWithCorners.get(e.from);
            float[] t = splitWithCorners.get(e.to);
            if (isEqual(s, t)) {
                removals.add(e);
                i.remove();
            }
        }
    }

    private static boolean isEqual(float[] a, float[] b)
    {
        if (a.length != b.length) {
            return false;
        }
        for (int i = 0; i < a.length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when eb runs exactly back over ea: the start of ea equals the end of eb, and the end of
     * ea equals the start of eb.
     */
    private static boolean isOpposite(Edge ea, Edge eb, List<float[]> splitWithCorners)
    {
        float[] a0 = splitWithCorners.get(ea.from);
        float[] a1 = splitWithCorners.get(ea.to);
        float[] b0 = splitWithCorners.get(eb.from);
        float[] b1 = splitWithCorners.get(eb.to);

        if ((RowComparator.INSTANCE.compare(a0, b1)) != 0) {
            return false;
        }
        if ((RowComparator.INSTANCE.compare(a1, b0)) != 0) {
            return false;
        }
        return true;
    }

    /**
     * For length 4 the list is (3,0), (0,1), (1,2), (2,3); the closing edge comes first, which
     * sets the order in which chains are extracted.
     */
    private static List<Edge> makeAllEdges(int length)
    {
        List<Edge> list = new LinkedList<Edge>();
        list.add(new Edge(length - 1, 0));      // closing edge from the last point back to the first
        for (int i = 0; i < length - 1; i++) {
            list.add(new Edge(i, i + 1));
        }
        return list;
    }

    /**
     * Classifies the move from a to b: ±1 on the min x side, ±2 on max x, ±3 on min y and ±4 on
     * max y, negative when the coordinate along the side increases and positive otherwise, and 5
     * for anything else. Sides are tested with SMath tolerance comparisons, and a point beyond a
     * side counts as on it. A vertical move away from both x sides returns 5 without testing the y
     * sides.
     */
    private static int getDirection(float[] a, float[] b)
    {
        if (SMath.equals(b[0], a[0])) {
            // vertical
            if (SMath.lessThanEqual(b[0], cellBounds.getMinX())) {
                // on the min x edge
                if (b[1] > a[1]) {
                    return -1;
                }
                return 1;
            } else if (SMath.greaterThanEqual(b[0], cellBounds.getMaxX())) {
                // on the max x edge
                if (b[1] > a[1]) {
                    return -2;
                }
                return 2;
            }
        } else if (SMath.equals(b[1], a[1])) {
            // horizontal
            if (SMath.lessThanEqual(b[1], cellBounds.getMinY())) {
                // on the min y edge
                if (b[0] > a[0]) {
                    return -3;
                }
                return 3;
            } else if (SMath.greaterThanEqual(b[1], cellBounds.getMaxY())) {
                // on the max y edge
                if (b[0] > a[0]) {
                    return -4;
                }
                return 4;
            }
        }
        // not along a cell edge
        return 5;
    }

    /**
     * Linear interpolation over every dimension of the row, not just x and y.
     */
    private static float[] interpolateRow(float[] start, float t, float[] delta)
    {
        float[] out = new float[start.length];

        for (int i = 0; i < out.length; i++) {
            out[i] = start[i] + t * delta[i];
        }

        return out;
    }

    private static float[] computeDeltas(float[] point1, float[] point2)
    {
        float[] deltas = new float[point2.length];

        for (int i = 0; i < point2.length; i++) {
            deltas[i] = point2[i] - point1[i];
        }
        return deltas;
    }

    /**
     * Gives the t at which the line reaches the entry side, or -infinity when the line is parallel
     * to it, so the other axis decides tIn.
     */
    private static float findTIn(float delta, float entry, float point)
    {
        if (delta != 0) {
            return (entry - point) / delta;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }

    private static float findTOut(float point, float delta, float exit, float min, float max)
    {
        if (delta != 0) {
            return (exit - point) / delta;
        }
        if (min <= point && point <= max) {
            return Float.POSITIVE_INFINITY;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }
    private static boolean isPositive(float delta, float point, float end)
    {
        return delta > 0 || (delta == 0 && point > end);
    }

    /**
     * A boundary already inside the cell is returned as the same object; otherwise every point
     * array is clipped and its segments are collected into a new boundary.
     */
    @Override
    public Boundary clip(Boundary sourceBoundary)
    {
        if (sourceBoundary.inside(cellBounds)) {
            return sourceBoundary;
        }

        Boundary clipped = new Boundary();

        for (PointArray shapePoints : sourceBoundary) {
            clipped.addAll(clip(shapePoints).getPoints());
        }

        return clipped;

    }

    /**
     * Equality and hash use only the two indices, so edges made by separate makeAllEdges calls
     * compare equal.
     */
    static final class Edge
    {
        final int from;
        final int to;

        Edge(int from, int to)
        {
            assert (to == 0 || to == from + 1);
            this.from = from;
            this.to = to;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof Edge)) {
                return false;
            }
            Edge e = (Edge) obj;
            return from == e.from && to == e.to;
        }

        @Override
        public int hashCode()
        {
            return to;
        }

        @Override
        public String toString()
        {
            return "Edge(" + from + "," + to + ")";
        }
    }

    /**
     * Orders rows lexicographically by Float.compare over every value; rows of different lengths
     * cannot be compared and raise ClassCastException.
     */
    private static final class RowComparator implements Comparator<float[]>
    {
        static final RowComparator INSTANCE = new RowComparator();

        public int compare(float[] r1, float[] r2)
        {
            if (r1.length != r2.length) {
                throw new ClassCastException("Arrays must be same length");
            }

            for (int i = 0; i < r1.length; i++) {
                int c = Float.compare(r1[i], r2[i]);
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        }
    }

    /**
     * Exposes getRemovals outside the class for inspection.
     */
    public static final class StaticDebugger
    {
        public static List<Edge> getRemovals(List<float[]> splitWithCorners)
        {
            return AreaClipper.getRemovals(splitWithCorners);
        }
        
    }

}

// End AreaClipper.java
