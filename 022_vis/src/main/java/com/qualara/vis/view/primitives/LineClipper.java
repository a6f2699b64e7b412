package com.qualara.vis.view.primitives;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.SMath;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class clips a line against the boundaries of the current cell. The
 * algorithm take a series of points and connects them into a line. When a line
 * is exiting the cell, the algorithm finds where the line intersects the
 * boundary and adds the intersection point to the clipped returned value.
 * This allows the line to continue correctly.
 */
public final class LineClipper extends Clipper
{


    /* ****************************** other attributes ********************************** */

    /**
     * when set to true, the next point in a line must start a new line.
     * This is set when no points in a line are in the cell and the next
     * point maybe in the cell and should be added.
     */
    private boolean needMove;

    /**
     * holds the last point processed.
     */
    private float[] last;

    /**
     * clips a line against the boundaries of a cell; the result may be empty or may
     * contain more than one segment because a line may exit and re-enter the cell.
     * @param linePoints specifies the points of the line to be clipped.
     * @return a boundary holding the clipped line segments.
     */
    public synchronized Boundary clip(PointArray linePoints)
    {
        Boundary returnBoundary = new Boundary();
        // must create new segment
        needMove = true;
        // NaN makes every comparison in rowsDifferent true, so no stale point from a previous call
        // can suppress the first point.
        last = new float[]{Float.NaN, Float.NaN};

        for (int i = 0; i < linePoints.length(); i++)
        {
            addPointToLine(returnBoundary, linePoints.getRow(i));
        }
        // Must call this to clear the path, otherwise the last segment will be lost
        returnBoundary.endSegment();

        return returnBoundary;
    }

    /**
     * adds a new point to a line. This function is intended for use in a loop to add
     * points in a line.
     * @param returnBoundary is where the new point is added.
     * @param newPoint specifies the new point.
     */
    private void addPointToLine(Boundary returnBoundary,
                                     float[] newPoint)
    {
        // if there are no points in the cell, then the next point
        // needs to start a new segment.
        if (needMove)
        {
            // Each move closes any open segment. A first point outside the cell starts no segment,
            // but it is still recorded as last so the next step can clip against it.
            returnBoundary.endSegment();
            // even if outside the range, the last point may be the beginning of a line that needs
            // to start at this point.
            if (cellBounds.contains(newPoint[0], newPoint[1]))
            {
                returnBoundary.addToSegment(newPoint);
            }
            needMove = false;
            last = newPoint;
        }
        // only connect points that differ from the last one
        else if (rowsDifferent(newPoint))
        {
            // Repeated identical points are skipped, which keeps zero-length lines out of
            // intersection tests.
            lineTo(returnBoundary, newPoint);
        }
    }

    /**
     * determines if the new point is different then the existing last point in teh row.
     * @param newPoint specifies the new point intended to be added to the row.
     * @return true if the two rows are different and false otherwise.
     */
    private boolean rowsDifferent(float[] newPoint)
    {
        for (int i = 0; i < newPoint.length; i++)
        {
            if (newPoint[i] != last[i])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * connects adjacent points. If one of the points is inside the boundary
     * and other point is outside the boundary, then the intersection of the line against
     * the boundary is added to the return boundary.
     * @param returnBoundary specifies the return boundary for the clip algorithm.
     * @param newPoint specifies the next point to be added.
     */
    private void lineTo(Boundary returnBoundary, float[] newPoint)
    {
        float [] intersection;
        boolean oneInside = cellBounds.contains(last[0], last[1]);
        boolean twoInside = cellBounds.contains(newPoint[0], newPoint[1]);

        // are both points inside or outside the cell?
        if ((oneInside) || (twoInside))
        {

            // is point one outside the cell? the find the intersection point.
            if (! oneInside)
            {
                // The line is entering the cell. A new segment starts at the edge crossing and
                // continues to the inside point.
                intersection = findIntersection(last, newPoint, cellBounds);
                returnBoundary.endSegment();
                returnBoundary.addToSegment(intersection);
                returnBoundary.addToSegment(newPoint);
            }
            // is point two outside the cell? the find the intersection point
            else if (! twoInside)
            {
                intersection = findIntersection(last, newPoint, cellBounds);
                // The line is leaving the cell. The segment ends at the edge crossing and stays
                // open until the next entry calls endSegment.
                returnBoundary.addToSegment(intersection);
            }
            // both points are inside
            else
            {
                returnBoundary.addToSegment(newPoint);
            }
        }
        // both points are outside of the cell, is a line segment still needed?
        else
        {
            // is there an intersection
            if (cellBounds.intersectsLine(last[0], last[1], newPoint[0], newPoint[1]))
            {
                // the line has a portion inside the cell; find its two end points on the edges
                // second intersection point
                intersection = findClosestIntersectionPoint(last, newPoint, cellBounds, last);
                // first intersection point
                last = findClosestIntersectionPoint(last, newPoint, cellBounds, newPoint);
                // For a line that only touches the cell, a null crossing means no segment is
                // emitted.
                if ((last != null) && (intersection != null))
                {
                    returnBoundary.endSegment();
                    returnBoundary.addToSegment(last);
                    returnBoundary.addToSegment(intersection);
                }
            }
        }
        // This also overwrites the temporary crossing that was stored in last above.
        last = newPoint;
    }

    /**
     * finds the intersection point of a line with the specified rectangle. However,
     * for cases where
     * more than one intersection point, the one that is farthest is selected.
     * @param linePoint1 is one of the two end points of a line.
     * @param linePoint2 is one of the two end points of a line.
     * @param rect is the rectangle that is being checked for intersection
     * @param farPoint is a point used to determine which intersection point is farthest.
     * @return the intersection point if there is one and null otherwise.
     */
    private float[] findClosestIntersectionPoint(float[] linePoint1,
                                                 float[] linePoint2,
                                                 Rectangle2D rect,
                                                 final float[] farPoint)
    {
        // Each of the four edges is tested in turn: left, right, top (maxY), bottom (minY). A line
        // through a corner can hit two edges at the same point.
        List intersections = new LinkedList();
        Line2D l = new Line2D.Float((float)rect.getMinX(), (float)rect.getMinY(), (float)rect.getMinX(), (float)rect.getMaxY());
        Line2D.Float line2 = new Line2D.Float(linePoint1[0], linePoint1[1], linePoint2[0], linePoint2[1]);
        if (l.intersectsLine(line2))
            intersections.add(SMath.getIntersection(l, linePoint1, linePoint2));

        l.setLine((float)rect.getMaxX(), (float)rect.getMinY(), (float)rect.getMaxX(), (float)rect.getMaxY());
        if (l.intersectsLine(line2))
            intersections.add(SMath.getIntersection(l, linePoint1, linePoint2));

        l.setLine((float)rect.getMinX(), (float)rect.getMaxY(), (float)rect.getMaxX(), (float)rect.getMaxY());
        if (l.intersectsLine(line2))
            intersections.add(SMath.getIntersection(l, linePoint1, linePoint2));

        l.setLine((float)rect.getMinX(), (float)rect.getMinY(), (float)rect.getMaxX(), (float)rect.getMinY());
        if (l.intersectsLine(line2))
            intersections.add(SMath.getIntersection(l, linePoint1, linePoint2));

        if (intersections.size() == 0)
            return null;

        // Sorting is by descending distance to farPoint, so element 0 is the crossing farthest
        // from it.
        Collections.sort(intersections, new Comparator()
        {
            public int compare(Object op1, Object op2)
            {
                double distance1, distance2;

                distance1 = distanceSq((float[]) op1, farPoint);
                distance2 = distanceSq((float[]) op2, farPoint);

                // Sort them in reverse order so the highest is first
                if (distance1 < distance2)
                    return 1;
                else if (distance1 > distance2)
                    return -1;
                else
                    return 0;
            }
        });

        return (float[]) intersections.get(0);
    }

    /**
     * computes the squared distance of two points in the 2 dimensional space without
     * taking the square root.
     * @param pt1 is point 1
     * @param pt2 is point 2
     * @return the squared distance between the two points.
     */
    private double distanceSq(float[] pt1, float[] pt2)
    {
        float x_diff = pt1[0] - pt2[0];
        float y_diff = pt1[1] - pt2[1];
        return (x_diff * x_diff) + (y_diff * y_diff);
    }

    /**
     * computes the intersection point of a line with an edge.
     * @param linePoint1 point 1 of the line to be intersected.
     * @param linePoint2 point 2 of the line to be intersected.
     * @param rect is the bounding rectangle.
     * @return the intersection point, or null if there is none
     */
    private float[] findIntersection(float[] linePoint1,
                                float[] linePoint2,
                                Rectangle2D rect)
    {
        Line2D l = new Line2D.Float((float)rect.getMinX(), (float)rect.getMinY(), (float)rect.getMinX(), (float)rect.getMaxY());
        Line2D.Float line2 = new Line2D.Float(linePoint1[0], linePoint1[1], linePoint2[0], linePoint2[1]);
        if (l.intersectsLine(line2))
            return SMath.getIntersection(l, linePoint1, linePoint2);
        l.setLine((float)rect.getMaxX(), (float)rect.getMinY(), (float)rect.getMaxX(), (float)rect.getMaxY());
        if (l.intersectsLine(line2))
            return SMath.getIntersection(l, linePoint1, linePoint2);
        l.setLine((float)rect.getMinX(), (float)rect.getMaxY(), (float)rect.getMaxX(), (float)rect.getMaxY());
        if (l.intersectsLine(line2))
            return SMath.getIntersection(l, linePoint1, linePoint2);
        l.setLine((float)rect.getMinX(), (float)rect.getMinY(), (float)rect.getMaxX(), (float)rect.getMinY());
        if (l.intersectsLine(line2))
            return SMath.getIntersection(l, linePoint1, linePoint2);
        return null;
    }

    public Boundary clip(Boundary boundary)
    {
        Boundary result = new Boundary();
        for (Iterator it = boundary.iterator(); it.hasNext();)
        {
            PointArray pointArray = (PointArray) it.next();
            Boundary pierceResult = clip(pointArray);

            // Each sub-path is clipped on its own. Its segments are appended in order, so no
            // segment connects two input paths.
            result.addAll(pierceResult.getPoints());
        }
        return result;
    }
}
