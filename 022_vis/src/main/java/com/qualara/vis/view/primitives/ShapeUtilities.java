/*
 * Static geometry helpers for java.awt shapes: building GeneralPaths from point arrays, scaling
 * and placing shapes, measuring them along a direction, testing closure and fillability, computing
 * areas and distances, comparing shapes segment by segment, and reducing an outline to its largest
 * polygon. Many methods walk the shape with a PathIterator, several with a flatness so that curves
 * arrive as straight segments. Point sets use the layout of x in [0] and y in [1], both for the
 * float arrays and for PointArray. The class has no fields, so no state is kept between calls.
 * getLargestInnerPolygon relies on the private Point2D overload of getArea and on reducePoints,
 * which in turn uses isUseful.
 */
package com.qualara.vis.view.primitives;

import com.qualara.vis.util.PointArray;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ShapeUtilities {
    /**
     * Returns the shorter side of the shape's bounding box.
     */
    public static float getMinimumDimension(Shape shape) {
        // getBounds rounds outward to whole integers, so a shape spanning x from 0.2 to 2.7
        // reports width 3; the result is the smaller of the two integer sides.
        Rectangle2D r = shape.getBounds();
        return (float)Math.min(r.getWidth(), r.getHeight());
    }

    /**
     * @param path holds points with (x,y) in indices 0 and 1
     * @return a shape throught the points in path. If a point has NaN or Infinite numbers, then 
     * it will treat that as the beginning of a new sub-shape.
     */
    public static Shape makeShape(PointArray path, boolean closePath) {
        final GeneralPath gp = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        // The three flags track the open sub-path: justStarted forces a moveTo for the next valid
        // point, while lastWasMove and lastWasLine decide whether a break closes the sub-path.
        boolean justStarted = true;
        boolean lastWasLine = false; // last operation was an extension of a line
        boolean lastWasMove = false; // last operation was a move to a new point (creating a 1 point shape)
        boolean hasSomething = false;
        float lastX = Float.NaN;
        float lastY = Float.NaN;
        for (int i = 0; i < path.length(); i++) {
            final float x = path.get(0, i);
            final float y = path.get(1, i);
            if (Validator.isValidDouble(x) && Validator.isValidDouble(y)) {
                hasSomething = true;
                if (justStarted) {
                    gp.moveTo(x, y);
                    justStarted = false;
                    lastWasLine = false;
                    lastWasMove = true;
                } else if (x != lastX || y != lastY) {
                    // A point equal to the previous valid one adds no segment, so repeated points
                    // never create zero-length lines.
                    gp.lineTo(x, y);
                    lastWasLine = true;
                    lastWasMove = false;
                }
                lastX = x;
                lastY = y;
            } else {
                // A lone point (a move with no line after it) is always closed, so it stays a
                // one-point sub-path; a run of lines is closed only when closePath asks. Trace:
                // (0,0), (1,0), NaN, (2,2), NaN with closePath false gives an open segment and a
                // closed single point at (2,2).
                if (lastWasMove
                        || closePath && lastWasLine)
                    gp.closePath();
                // lastX and lastY keep their values, but justStarted forces the next valid point
                // to be a moveTo, so the duplicate check never reaches across a break.
                justStarted = true;
                lastWasLine = false;
                lastWasMove = false;
            }
        }
        if (!hasSomething) {
            return null; // we have an empty point array
        }
        // The final sub-path has no trailing break, so the same closing rule is applied once more
        // here.
        if (lastWasMove
                || closePath && lastWasLine)
            gp.closePath();
        return gp;
    }

    public static Shape makeShapeFromMapCoordinates(float[][][] mapCoords, boolean closePath
    ) {
        final GeneralPath gp = new GeneralPath(GeneralPath.WIND_NON_ZERO);
        // Each mapCoords[r] is one feature element with x values in [r][0] and y values in [r][1],
        // and each becomes its own sub-path of the shared path.
        for (int r = 0; r < (mapCoords.length); r++) {
            addFeatureElement(gp, mapCoords[r], closePath);
	    }
        return gp;
    }

    private static void addFeatureElement(
    	final GeneralPath gp,
        final float[][] featureElementCoords, boolean closePath) {
        // Needs at least one point: the first x,y pair starts the sub-path and the rest are joined
        // by straight lines; closePath then joins the last point back to the first.
        gp.moveTo(featureElementCoords[0][0], featureElementCoords[1][0]);
        for (int i = 1; i < featureElementCoords[0].length; i++) {
            gp.lineTo(featureElementCoords[0][i], featureElementCoords[1][i]);
        }
        if (closePath) {
            gp.closePath();
        }
    }

    /**
     * @param source a shape that is to be transformed.
     * @return a new shape that has its scale set to scaleX, scaleY and topleft set to
     * pointX, pointY.
     */
    static Shape transform(
            final Shape source, final double pointX, final double pointY,
            final double scaleX, final double scaleY
            ) {
        if (source == null) return null;
        // Lines, ellipses and rectangles are rebuilt as their own Double types, so the result
        // keeps its kind; each coordinate maps to point + coordinate * scale. Example: an ellipse
        // at (-0.5,-0.5) of size 1x1, with scale 10 and point (100,50), becomes the ellipse at
        // (95,45) of size 10x10.
        if (source instanceof Line2D) {
            final Line2D line2d = (Line2D) source;
            return new Line2D.Double(
                    pointX + line2d.getX1() * scaleX,
                    pointY + line2d.getY1() * scaleY,
                    pointX + line2d.getX2() * scaleX,
                    pointY + line2d.getY2() * scaleY
                    );

        } else if (source instanceof Ellipse2D) {
            final Ellipse2D e2 = (Ellipse2D) source;
            return new Ellipse2D.Double(
                    pointX + e2.getX() * scaleX,
                    pointY + e2.getY() * scaleY,
                    e2.getWidth() * scaleX,
                    e2.getHeight() * scaleY
                    );
        } else if (source instanceof Rectangle2D) {
            final Rectangle2D r = (Rectangle2D) source;
            return new Rectangle2D.Double(
                    pointX + r.getX() * scaleX,
                    pointY + r.getY() * scaleY,
                    r.getWidth() * scaleX,
                    r.getHeight() * scaleY
                    );
        } else {
            // Translating first and then concatenating the scale maps each point by scaling and
            // then translating, which is the same formula as the branches above, applied here to
            // any other shape.
            final AffineTransform at = AffineTransform.getTranslateInstance(pointX, pointY);
            at.scale(scaleX, scaleY);
            return at.createTransformedShape(source);
        }
    }

    public static double getExtentInDirection(final Shape shape, final Line2D line) {
        final double x1 = line.getX1();
        final double y1 = line.getY1();
        final double x2 = line.getX2();
        final double y2 = line.getY2();
        // Each path point is projected on the direction from (x1,y1) to (x2,y2): the dot product
        // divided by the line's length is its signed distance along the line from (x1,y1).
        // Example: the line (0,0)-(2,0) and the point (3,5) give (3*2 + 5*0)/2 = 3.
        final double lineLen = Point2D.distance(x1, y1, x2, y2);
        // Because max starts at 0, a shape lying wholly behind (x1,y1) returns 0.
        double max = 0.0;
        final PathIterator path = shape.getPathIterator(null);
        final float[] segment = new float[6];
        while (!path.isDone()) {
            // Only the first coordinate pair of each segment is projected; a close segment writes
            // no coordinates, so the previous values are projected again.
            path.currentSegment(segment);
            final double pointMax = ((segment[0] - x1) * (x2 - x1) + (segment[1] - y1) * (y2 - y1)) / lineLen;
            max = Math.max(max, pointMax);
            path.next();
        }
        return max;
    }
    public static double getMinExtentInDirection(final Shape shape, final Line2D line) {
        final double x1 = line.getX1();
        final double y1 = line.getY1();
        final double x2 = line.getX2();
        final double y2 = line.getY2();
        final double lineLen = Point2D.distance(x1, y1, x2, y2);
        double min = 10000.d;
        final PathIterator path = shape.getPathIterator(null);
        final float[] segment = new float[6];
        while (!path.isDone()) {
            path.currentSegment(segment);
            // Same projection as in getExtentInDirection, keeping the smallest signed distance
            // instead.
            final double pointMin = ((segment[0] - x1) * (x2 - x1) + (segment[1] - y1) * (y2 - y1)) / lineLen;
            min = Math.min(min, pointMin);
            path.next();
        }
        return min;
    }
    public static double getSizeInDirection(final Shape shape, final Line2D line) {
        final double x1 = line.getX1();
        final double y1 = line.getY1();
        final double x2 = line.getX2();
        final double y2 = line.getY2();
        final double lineLen = Point2D.distance(x1, y1, x2, y2);
        // Starting from the two infinities lets the first point set both bounds; an empty path
        // yields negative infinity.
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        final PathIterator path = shape.getPathIterator(null);
        final float[] segment = new float[6];
        while (!path.isDone()) {
            path.currentSegment(segment);
            final double lineLoc = ((segment[0] - x1) * (x2 - x1) + (segment[1] - y1) * (y2 - y1)) / lineLen;
            min = Math.min(min, lineLoc);
            max = Math.max(max, lineLoc);
            path.next();
        }
        // The difference is the shape's span along the line, independent of where (x1,y1) lies.
        // Example: points projecting to -2 and 5 give 7.
        return max - min;
    }

    public static boolean isClosed(final Shape shape) {
        // Rectangular shapes and Areas are reported as closed without looking at their segments.
        if (shape instanceof RectangularShape) {
            return true;
        } else if (shape instanceof Area) {
            return true;
        } else {
            final PathIterator path = shape.getPathIterator(null);
            float[] segment = new float[6];
            float[] firstPoint = null;

            // closed if a close segment occurs, or if the last point lies near the first one
            while (!path.isDone()) {
                final int segmentType = path.currentSegment(segment);

                // The first segment's coordinates are kept, to compare with the final ones when no
                // close segment appears.
                if (firstPoint == null) {
                    firstPoint = segment.clone();
                }
                if (segmentType ==PathIterator.SEG_CLOSE) {
                    return true;
                } else {
                    path.next();
                }
            }
            // After the loop, segment still holds the last coordinates read, so an open path whose
            // end lies less than 0.5 from its start counts as closed; an empty path also returns
            // true.
            return firstPoint == null || Point2D.distance(segment[0], segment[1], firstPoint[0], firstPoint[1]) < .5;
        }
    }

    /**
     * @return an array with [0][i], [1][i] for each individual point.
     * @param shape
     * @param flatness the smoothness of the points. Smaller the number, the greater the resolution.
     */
    public static float[][] getPoints(Shape shape, final double flatness) {
        List l = new LinkedList();
        // Flattening with the given flatness turns curves into line segments, so the end point of
        // every kept segment sits in f[0] and f[1].
        final PathIterator path = shape.getPathIterator(null, flatness);
        while (!path.isDone()) {
            // A fresh array is made for each segment, because the list keeps a reference to each
            // one.
            float[] f = new float[6];
            // Close segments carry no point and are dropped, so the result lists only move and
            // line end points; an empty path yields a 2 x 0 array.
            if (path.currentSegment(f) != PathIterator.SEG_CLOSE) {
                l.add(f);
            }
            path.next();
        }
        float[][] points = new float[2][l.size()];
        int i=0;
        for (Iterator it = l.iterator(); it.hasNext();) {
            float[] f = (float[])it.next();
            points[0][i] = f[0];
            points[1][i] = f[1];
            i++;
        }
        return points;
    }

    /**
     * @param shape the shape whose area will be calculated
     * @return the area by summing the cross products
     */
    public static double getArea(Shape shape) {
        if (shape == null) return 0.d;
        // A flatness of 0.5 bounds how far the polygon may stray from curves, so curved shapes get
        // an approximate area. Each sub-path is closed back to its own first point and the cross
        // products of all are summed, so separate rings add up and a hole wound the other way is
        // taken off.
        double a = 0.d;
        float[] f = new float[6];
        float x0 = 0, y0 = 0, x = 0, y = 0;
        for (PathIterator path = shape.getPathIterator(null, 0.5); !path.isDone(); path.next()) {
            final int segmentType = path.currentSegment(f);
            if (segmentType == PathIterator.SEG_LINETO) {
                // Each line adds the cross product of the current point and its end point. Unit
                // square trace: a move to (0,0), then lines to (1,0), (1,1) and (0,1) add 0, 1 and
                // 1; the close adds 0*0 - 1*0 = 0, so the result is |2/2| = 1.
                a = a + x * f[1] - y * f[0];
                x = f[0];
                y = f[1];
            } else {
                // A move or a close first adds the edge back to the current sub-path's start. On a
                // move this happens before x0 and y0 are replaced, and the very first move adds 0
                // because all values start at 0.
                a = a + x * y0 - y * x0;
                if (segmentType == PathIterator.SEG_MOVETO) {
                    x0 = f[0];
                    y0 = f[1];
                }
                // Resetting to the start makes the closing term after the loop zero for a closed
                // last sub-path, and the missing closing edge for an open one.
                x = x0;
                y = y0;
            }
        }
        return Math.abs((a + x * y0 - y * x0) / 2.d);
    }

    /**
     * @param points the x coordinates in [0] and the y coordinates in [1] of the polygon.
     * @return the area by summing the cross products
     */
    public static double getArea(float[][] points) {
        // Shoelace formula with the index wrapping to 0 at the end, so the polygon is closed
        // implicitly. The triangle (0,0), (4,0), (0,3) sums 0 + 12 + 0, giving area 6; an empty
        // array skips the loop and returns 0.
        double a = 0.d;
        final int length = points[0].length;
        for (int i = 0; i < length; i++) {
            final int nextI = (i + 1) % length;
            a = a
                    + points[0][i] * points[1][nextI]
                   - points[1][i] * points[0][nextI]
                    ;
        }
        return Math.abs(a / 2.d);
    }

    private static double getArea(Point2D[] ps) {
        // Same wrapped shoelace sum over Point2D objects, used to rank the sub-shapes in
        // getLargestInnerPolygon.
        double a = 0.d;
        final int length = ps.length;
        for (int i = 0; i < length; i++) {
            final int nextI = (i + 1) % length;
            a = a
                    + ps[i].getX() * ps[nextI].getY()
                    - ps[i].getY() * ps[nextI].getX()
                    ;
        }
        return Math.abs(a / 2.d);
    }

    public static boolean equals(Shape shape1, Shape shape2) {
        // Identity is checked first, so two nulls are equal; after that, a single null makes the
        // shapes unequal.
        if (shape1 == shape2) return true;
        if (shape1 == null || shape2 == null) {
            return false;
        }
        // Differing bounds reject the pair cheaply, before the segment walk.
        if (!shape1.getBounds2D().equals(shape2.getBounds2D())) {
            return false;
        }
        PathIterator path1 = shape1.getPathIterator(null);
        PathIterator path2 = shape2.getPathIterator(null);
        float[] segment1 = new float[6];
        float[] segment2 = new float[6];
        while (!path1.isDone()) {
            if (path2.isDone()) {
                return false;
            }
            int segmentType1 = path1.currentSegment(segment1);
            int segmentType2 = path2.currentSegment(segment2);
            if (segmentType1 != segmentType2) {
                return false;
            }
            // While earlier segments matched, both arrays received the same writes, so their
            // unused slots also agree and the six-value compare differs only where the current
            // segment does. Arrays.equals on floats compares bit patterns, so NaN matches NaN and
            // 0.0 differs from -0.0.
            if (!Arrays.equals(segment2, segment1)) {
                return false;
            }
            path1.next();
            path2.next();
        }
        // path1 has ended, so any segment still left in path2 means that path is longer.
        if (!path2.isDone()) {
            return false;
        }
        return true;
    }

    /**
     * Keeps only the sub-shape with the greatest area and removes the points of it that add
     * little to its outline (see {@link #reducePoints}).
     * @param shape
     * @return a new shape that is a strict polygon, or null if none remains
     */
    public static Shape getLargestInnerPolygon(Shape shape, final double flatness) {

        if (shape == null) {
            return null;
        }
        //remove all shapes except for the one with the largest area:
        List allShapes = new LinkedList();
        List currentShape = null;
        float[] segment = new float[6];
        // Half the flatness is used here, so the outline is traced more finely than the tolerance
        // later used to drop points.
        final PathIterator path = shape.getPathIterator(null, flatness / 2.d);
        while (!path.isDone()) {
            final int segmentType = path.currentSegment(segment);
            // A new point list starts only after a close segment; a move that follows an open run
            // is appended to the same list.
            if (segmentType == PathIterator.SEG_CLOSE) {
                currentShape = null;
            } else {
                if (currentShape == null) {
                    currentShape = new LinkedList();
                    allShapes.add(currentShape);
                }
                currentShape.add(new Point2D.Float(segment[0], segment[1]));
            }

            path.next();
        }
        // Only an area strictly above the best so far wins, so the first of several equal-area
        // lists is kept and a list of zero area is never chosen.
        double maxArea = 0.d;
        List finalShape = null;
        for (Iterator it = allShapes.iterator(); it.hasNext();) {
            List aShape = (List) it.next();
            double area = getArea((Point2D[])aShape.toArray(new Point2D[aShape.size()]));
            if (area > maxArea) {
                finalShape = aShape;
                maxArea = area;
            }
        }
        // finalShape is null when no list has a positive area, which includes a path with no
        // points.
        if (finalShape == null) {
            return null;
        }
        if (maxArea == 0.d) {
            return null;
        }
        Point2D.Float[] points = reducePoints((Point2D.Float[])finalShape.toArray(new Point2D.Float[finalShape.size()]), flatness);
        // Fewer than three remaining points cannot enclose an area, so null is returned.
        if (points.length < 3) return null;
        GeneralPath shape2 = new GeneralPath();
        shape2.moveTo(points[0].x, points[0].y);
        for (int i = 1; i < points.length; i++) {
            shape2.lineTo(points[i].x, points[i].y);
        }
        return shape2;
    }

    /**
     * @param shape NOTE ONLY POINTS IN ORDER CAN BE GIVEN AND TAKEN INTO ACCOUNT!
     * @return an array of points necessary to describe a sub-shape, by eliminating cross course points
     */
    public static Point2D.Float[] reducePoints(Point2D.Float[] shape, final double flatness) {
        // Passes repeat until one makes no deletion or only two points remain, because each
        // deletion changes the neighbours of the points around it.
        boolean changed = true;
        while (changed && shape.length > 2) {
            changed = false;
            int i = 0;
            while (i < shape.length) {
                // Neighbours wrap at both ends, so the outline is treated as a ring.
                final Point2D.Float thisOne = shape[(i == 0) ? shape.length - 1 : i - 1];
                final Point2D.Float nextOne = shape[(i == shape.length - 1) ? 0 : i + 1];
                final Point2D.Float point = shape[i];
                if (isUseful(thisOne, nextOne, point, flatness)) {
                    i++;
                    continue;// all is ok
                }
                changed = true;
                // Starting from the point after i, further points are skipped while they too add
                // little relative to the fixed predecessor thisOne. The run stops before the last
                // index, so it never wraps, and points i to j-1 are then removed.
                int j = i+1;
                while (j < shape.length - 1 && !isUseful(thisOne, shape[j + 1], shape[j], flatness)) {
                    j++;
                }
                int deleteLen = j - i;
                Point2D.Float[] newShape = new Point2D.Float[shape.length - deleteLen];
                System.arraycopy(shape, 0, newShape, 0, i);
                // i is not advanced, so the point that moved into index i is tested next against
                // the same predecessor. Example with flatness 1: (10,0) between (0,0) and (20,0)
                // gives a cross product of 0 and is removed.
                System.arraycopy(shape, i + deleteLen, newShape, i, newShape.length - i);
                shape = newShape;
            }
        }
        return shape;
    }

    private static boolean isUseful(
            Point2D.Float thisOne, Point2D.Float nextOne, Point2D.Float point, final double flatness
            ) {
        // A point closer than flatness to its successor is dropped outright.
        if (point.distance(nextOne) < flatness) return false;
        // The cross product is twice the area of the triangle formed by the previous point, this
        // point and the next point, and the point stays only if its magnitude exceeds flatness.
        // Example: (0,0), (1,1), (2,0) give -1 - 1 = -2, so with flatness 1 the point stays.
        double area =
            (nextOne.x - point.x) * (thisOne.y - point.y) -
            (nextOne.y - point.y) * (thisOne.x - point.x) ;
        return Math.abs(area) > flatness;
    }

    /**
     * @return the point closest to the given point.
     */
    public static Point2D getPointClosestTo(Shape s, Point2D point) {
        float[] segment = new float[6];
        Point2D.Float closest = null;
        // Only the vertices of the outline flattened at 0.5 are candidates, so the result is the
        // nearest such vertex rather than a point along an edge. An empty path gives null, and the
        // first of several equally near vertices is kept.
        final PathIterator path = s.getPathIterator(null, 0.5);
        while (!path.isDone()) {
            final int segmentType = path.currentSegment(segment);
            if (segmentType != PathIterator.SEG_CLOSE) {
                if (closest == null || point.distanceSq(segment[0], segment[1]) < point.distanceSq(closest)) {
                    closest = new Point2D.Float(segment[0], segment[1]);
                }
            }

            path.next();
        }
        return closest;
    }


    /**
     * @return the distance from s to the x, y coordinates
     */
    public static double distance(Shape s, final double x, final double y) {
        // An empty path leaves the result at positive infinity.
        double min = Double.POSITIVE_INFINITY;
        float[] segment = new float[6];
        float[] firstSegment = null;
        float[] lastSegment = null;
        final PathIterator path = s.getPathIterator(null, 0.5);
        while (!path.isDone()) {
            final int segmentType = path.currentSegment(segment);
            if (segmentType != PathIterator.SEG_CLOSE) {
                if (lastSegment != null) {
                    // Each non-close point after the first forms an edge with the point before it,
                    // and the given point's distance to that edge updates the minimum.
                    final double segDist = Line2D.ptSegDist(lastSegment[0], lastSegment[1], segment[0], segment[1], x, y);
                    min = Math.min(min, segDist);
                } else {
                    // The first point is copied because segment is overwritten on every step.
                    firstSegment = segment.clone();
                }
                lastSegment = segment.clone();
            }

            path.next();
        }
        //add the last one to the first one:
        if (firstSegment != null) {
            // segment still holds the last coordinates read, so this adds the edge from the first
            // point back to the last one.
            min = Math.min(min, Line2D.ptSegDist(firstSegment[0], firstSegment[1], segment[0], segment[1], x, y));
        }
        return min;
    }

    /**
     * Returns true if every subpath of the shape ends where it started, so that the
     * shape can be filled.
     */
    public static boolean canFill(Shape shape) {
        float[] segment = new float[6];
        // All four values start at positive infinity, which compare equal, so the first move
        // passes the check; an empty path returns true.
        float startX = Float.POSITIVE_INFINITY;
        float startY = Float.POSITIVE_INFINITY;
        float lastX = Float.POSITIVE_INFINITY;
        float lastY = Float.POSITIVE_INFINITY;
        final PathIterator path = shape.getPathIterator(new AffineTransform());
        while (!path.isDone()) {
            final int segmentType = path.currentSegment(segment);
            switch (segmentType) {
                case PathIterator.SEG_MOVETO:
                    // A new sub-path may begin only once the previous one has ended exactly at its
                    // start.
                    if (lastX != startX) return false;

                    if (lastY != startY) return false;

                    startX = segment[0];
                    startY = segment[1];
                    lastX = segment[0];
                    lastY = segment[1];
                    break;

                case PathIterator.SEG_LINETO:
                    lastX = segment[0];
                    lastY = segment[1];
                    break;

                // A curve's end point is its last coordinate pair: indices 4 and 5 for a cubic, 2
                // and 3 for a quadratic.
                case PathIterator.SEG_CUBICTO:
                    lastX = segment[4];
                    lastY = segment[5];
                    break;

                case PathIterator.SEG_QUADTO:
                    lastX = segment[2];
                    lastY = segment[3];
                    break;

                case PathIterator.SEG_CLOSE:
                    // A close returns the pen to the start, so a closed sub-path always passes the
                    // next check. Example: moveTo(0,0), lineTo(1,0), moveTo(5,5) fails, since 1
                    // differs from 0.
                    lastX = startX;
                    lastY = startY;
                    break;

                default:
                    break;
            }
            path.next();
        }
        // The last sub-path must also end at its start, compared exactly as floats.
        if (lastX != startX) return false;

        if (lastY != startY) return false;

        return true;
    }



}
