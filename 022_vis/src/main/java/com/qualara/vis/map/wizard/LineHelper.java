/*
 * Joins the parts of line features in the layer named by the map model's SmzModel into fewer
 * polylines, by linking parts where one part's end point meets another part's start point. Each
 * part is a two-row float array (x values, y values) wrapped in a Segment. reduceNumberOfParts
 * runs a forward pass that appends followers and then a backward pass that prepends predecessors,
 * and writes the merged arrays back only when a join happened. Exact-match merging is repeated
 * until a pass joins nothing, and the tolerance variant then runs once with a Manhattan-distance
 * threshold.
 */
package com.qualara.vis.map.wizard;

import com.qualara.vis.map.MapModel;
import com.qualara.vis.map.SmzModel;
import com.qualara.vis.maptool.MapLayer;
import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.maptool.MapTreeNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LineHelper {

    /**
     * When true, the part and vertex counts of each feature are printed before and after merging.
     */
    private static boolean isDebug = false;

    // merge tolerance in degrees, used for geographic coordinate systems
    private static double geoEpsilon = 0.00001d;


    /**
     * Runs exact merging until nothing more joins, then one tolerance pass with epsilon of 1
     * coordinate unit for projected systems or geoEpsilon degrees for geographic ones. Returns
     * true if either step joined any parts; a non-line layer returns false untouched.
     */
    static boolean mergeSegmentsWithinMeter(MapModel mapModel, boolean isGeographicCoordinateSystem) throws IOException {
        SmzModel smzModel =mapModel.getSmzModel();
        MapLayer mapLayer = smzModel.getRoot().getMapLayer(smzModel.getLayerName());
        if(smzModel.getLayerType() != MapLayerType.LINE)
            return false;

        double epsilon =    isGeographicCoordinateSystem ? geoEpsilon : 1d;

        boolean changed = mergeSegments(mapModel);
        // The tolerance pass is not repeated, unlike the exact pass in mergeSegments.
        changed = mergeParts(mapLayer, epsilon) ? true : changed;
        if(isDebug)
            printSegmentInfo(mapLayer);
        return changed;
    }

    static boolean mergeSegments(MapModel mapModel) throws IOException {
        SmzModel smzModel =mapModel.getSmzModel();
        MapLayer mapLayer = smzModel.getRoot().getMapLayer(smzModel.getLayerName());
        if(smzModel.getLayerType() != MapLayerType.LINE)
            return false;

        if(isDebug)
            printSegmentInfo(mapLayer);

        // Starts true so the first pass always runs. Each pass that joins something lowers a
        // feature's part count, so the loop ends at the latest when no feature can join further.
        boolean changed = true;
        boolean anyChange = false;
        while(changed)
        {
            changed = mergeParts(mapLayer);
            if(changed)
                anyChange = true;
        }
        if(isDebug)
            printSegmentInfo(mapLayer);

        return anyChange;
    }


    private static boolean mergeParts(MapLayer mapLayer)
    {
        boolean changed = false;
        // Uses |= so every node is processed even after an earlier one has changed.
        for(MapTreeNode n : mapLayer.getNodes())
        {
            changed |= reduceNumberOfParts(n);
        }
        return changed;
    }

    private static boolean mergeParts(MapLayer mapLayer, double epsilon)
    {
        boolean changed = false;
        for(MapTreeNode n : mapLayer.getNodes())
        {
            changed |= reduceNumberOfParts(n, epsilon);
        }
        return changed;
    }

    /**
     * Rebuilds one feature's parts with exact float equality between end and start points, and
     * returns whether any join was made.
     */
    private static boolean reduceNumberOfParts(MapTreeNode node)
    {
        float[][][] coords = node.getFeatureCoordinates();
        List<Segment> parts = new ArrayList<Segment>();
        for(int i = 0; i<coords.length; i++)
        {
            parts.add(new Segment(coords[i]));
        }

        int joined = 0;
        Segment segment = null;
        List<Segment> mergedParts = new ArrayList<Segment>();
        while(!parts.isEmpty())
        {
            // Forward pass: each segment taken from the front gets at most one follower appended,
            // the first remaining part whose start equals its end, and that part is dropped. For
            // example, A (0,0 to 1,1) and B (1,1 to 2,2) become a single A+B here.
            segment = parts.remove(0);
            mergedParts.add(segment);
            Segment toRemove = null;
            for(Segment current : parts)
            {
                if(segment.isBefore(current))
                {
                    segment.append(current);
                    toRemove = current;
                    joined++;
                    break;
                }
            }
            if(toRemove != null)
                parts.remove(toRemove);
        }

        parts = mergedParts;
        mergedParts = new ArrayList<Segment>();
        while(!parts.isEmpty())
        {
            // Backward pass: each segment taken from the back prepends every remaining part whose
            // end equals its current start, scanning downward. Because prepend moves the start,
            // one scan can chain several predecessors, and removing while counting down leaves the
            // unvisited lower indices valid.
            segment = parts.remove(parts.size()-1);
            mergedParts.add(segment);
            for(int i = parts.size()-1; i>-1; i--)
            {
                Segment current = parts.get(i);
                if(segment.isNext(current))
                {
                    segment.prepend(current);
                    parts.remove(current);
                    joined++;
                }
            }
        }

        coords = new float[mergedParts.size()][][];
        for(int i = 0; i< coords.length; i++)
        {
            coords[i] = mergedParts.get(i).getCoords();
        }
        // Judged by the join count rather than by list sizes; with no join the feature data is
        // left as it was.
        boolean changes =  (joined > 0 );
        if(changes)
            node.getMapFeature().getMapData().setFeatureCoordinates(coords);
        return changes;
    }

    // Like reduceNumberOfParts(MapTreeNode), but joins segment ends whose
    // Manhattan distance is below epsilon.
    private static boolean reduceNumberOfParts(MapTreeNode node, double epsilon)
    {
        float[][][] coords = node.getFeatureCoordinates();
        List<Segment> parts = new ArrayList<Segment>();
        for(int i = 0; i<coords.length; i++)
        {
            parts.add(new Segment(coords[i]));
        }

        int joined = 0;
        Segment segment = null;
        List<Segment> mergedParts = new ArrayList<Segment>();
        while(!parts.isEmpty())
        {
            segment = parts.remove(0);
            mergedParts.add(segment);
            Segment toRemove = null;
            for(Segment current : parts)
            {
                // The comparison is strict, so a gap of exactly epsilon does not join.
                if(segment.isBeforeWithin(current, epsilon))
                {
                    segment.append(current);
                    toRemove = current;
                    joined++;
                    break;
                }
            }
            if(toRemove != null)
                parts.remove(toRemove);
        }

        parts = mergedParts;
        mergedParts = new ArrayList<Segment>();
        while(!parts.isEmpty())
        {
            segment = parts.remove(parts.size()-1);
            mergedParts.add(segment);
            for(int i = parts.size()-1; i>-1; i--)
            {
                Segment current = parts.get(i);
                if(segment.isNextWithin(current, epsilon))
                {
                    segment.prepend(current);
                    parts.remove(current);
                    joined++;
                }
            }
        }

        coords = new float[mergedParts.size()][][];
        for(int i = 0; i< coords.length; i++)
        {
            coords[i] = mergedParts.get(i).getCoords();
        }
        boolean changes =  (joined > 0 );
        if(changes)
            node.getMapFeature().getMapData().setFeatureCoordinates(coords);
        return changes;
    }

    /**
     * Holds one part as coords[0] = x values and coords[1] = y values of equal length. Each part
     * needs at least one point, or x() and lastX() throw ArrayIndexOutOfBoundsException.
     */
    private static class Segment implements Comparable<Segment>
    {
        float[][] coords;
        Segment(float[][] coords)
        {
            this.coords = coords;
        }

        float x()
        {
            return coords[0][0];
        }
        float y()
        {
            return coords[1][0];
        }
        float lastX()
        {
            return coords[0][coords[0].length-1];
        }
        float lastY()
        {
            return coords[1][coords[0].length-1];
        }

        boolean isBefore(Segment segment)
        {
            return lastX() == segment.x() && lastY() == segment.y();
        }

        boolean isBeforeWithin(Segment segment, double epsilon)
        {
            // Manhattan distance from this segment's end to the other's start. With epsilon 1, end
            // (10,5) and start (10.4,5.5) give 0.4 + 0.5 = 0.9, which matches.
            return (epsilon > ( Math.abs(lastX() - segment.x()) + Math.abs(lastY() - segment.y())));
        }

        boolean isNextWithin(Segment segment, double epsilon)
        {
            return (epsilon > (Math.abs(segment.lastX() - x()) + Math.abs(segment.lastY() - y())));
        }

        boolean isNext(Segment segment)
        {
            return segment.lastX() == x() && segment.lastY() == y();
        }

        /**
         * Swaps the arrays so this holds the other segment's points, then appends its own former
         * points. This ends up as other followed by this, and other is left holding the old
         * arrays.
         */
        public void prepend(Segment other)
        {
            float[][] temp = other.coords;
            other.coords = this.coords;
            this.coords = temp;
            append(other);
        }

        void append(Segment other)
        {
            // The new arrays hold n + m - 1 points because the other segment's first point is
            // treated as a duplicate of this end. For example, 3 and 4 points give 6, with the
            // other's points 1..3 written to slots 3..5. In the tolerance case the dropped point
            // may differ from the kept end by less than epsilon.
            float[] xmerge = Arrays.copyOf(coords[0], coords[0].length+other.coords[0].length-1);
            float[] ymerge = Arrays.copyOf(coords[1], coords[0].length+other.coords[0].length-1);
            int start = coords[0].length-1;  // skip the first point
            for(int i = 1; i< other.coords[0].length; i++)
            {
                xmerge[i+start] = other.coords[0][i];
                ymerge[i+start] = other.coords[1][i];
            }
            // Replaces the rows inside the existing outer array rather than the array itself, so
            // any holder of that float[][] sees the merged points.
            coords[0] = xmerge;
            coords[1] = ymerge;
        }

        float[][] getCoords() {
            return coords;
        }

        /**
         * Orders by first x, then by first y, returning ±2 when x decides and ±1 when y decides;
         * Comparable callers only use the sign.
         */
        public int compareTo(Segment other)
        {
            float diff = x()-other.x();
            if(diff < 0)
                return -2;
            if(diff > 0)
                return 2;
            diff = y() - other.y();
            if(diff < 0)
                return -1;
            if(diff > 0)
                return 1;
            return 0;
        }
    }

    private static void printSegmentInfo(MapLayer mapLayer)
    {
        for(MapTreeNode n : mapLayer.getNodes())
        {
            // Prints the feature's first attribute, its part count and the vertex total over all
            // parts, where a join point shared by two parts is counted in each.
            StringBuilder sb = new StringBuilder(n.getMapFeature().getMapData().getAttributes()[0]).append(" ");
            float[][][] coords = n.getFeatureCoordinates();
            sb.append(coords.length).append(" segments \t total vertices ");

            int vertices = 0;
            for(int i = 0; i< coords.length; i++)
            {
                vertices += coords[i][0].length;
            }
            sb.append(vertices);
            System.out.println(sb.toString());
        }
        System.out.println(
                "----------------------------------------------------------------------------------------------------");
    }
}
