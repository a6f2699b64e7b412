/*
 * Represents a polygon or polyline in three dimensions, holding one PointArray for filling and one
 * for stroking, either of which may be null. Factory methods build instances. Queries then lazily
 * derive and cache the x, y and z extents, the unit normal, the Java2D fill and stroke shapes and
 * a count of fully finite points, all from getPoints(), which prefers the fill points. Coordinates
 * are read as get(dimension, index), so dimension 0 is x, 1 is y and 2 is z. Non-finite
 * coordinates separate sub-paths: NaN closes the current one, and an infinite value starts a new
 * one without closing it. Projection containment and the dual of the stroke compare only x and y.
 */
package com.qualara.vis.processors;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SGeometry;
import com.qualara.vis.util.SMath;
import com.qualara.vis.util.ShapeIntersection;
import com.qualara.vis.util.ShapePointArray;
import com.qualara.vis.view.transform.Transform;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * An oriented shape in three dimensional space.
 * The shape is projected onto a plane for depth (z) sorting.
 * In fact, at this point the plane is always the x-y plane, but there's no reason it has to be.
 */
public class Shape3D
{
    /**
     * When non-null, also the source for the extents, the normal and the valid-point count,
     * because getPoints() prefers it.
     */
    private final PointArray fillPoints;
    private final PointArray strokePoints;
    
    /**
     * Each extent is null until first requested. findExtent can itself return null, and then the
     * lookup is repeated on every call.
     */
    private Range xextent;
    private Range yextent;
    private Range zextent;
    
    /**
     * Unit normal found at unit axis weights, or null when no three points pick out a plane.
     */
    private double[] normal;
    /**
     * Built on first request from fillPoints and strokePoints; a null build result is not cached.
     */
    private Shape builtFill;
    private Shape builtStroke;
    
    /**
     * Boxed so that null means not yet counted, while 0 is a real cached count.
     */
    private Integer validPointCount;

    private Shape3D(PointArray fillPoints, PointArray strokePoints)
    {
        this.fillPoints = fillPoints;
        this.strokePoints = strokePoints;
    }
    
    /**
     * Returns null when neither array is given, or when a fill has fewer than three points, the
     * fewest that enclose an area. A stroke alone has no minimum here.
     */
    public static Shape3D makePolygon(PointArray fillPoints, PointArray strokePoints)
    {
        if (fillPoints == null && strokePoints == null) {
            return null;
        }
        if (fillPoints != null && fillPoints.length() < 3) {
            return null;
        }
        
        return new Shape3D(fillPoints, strokePoints);
    }
    
    /**
     * The same array serves as both fill and stroke, so the polygon is filled and outlined along
     * the same vertices.
     */
    public static Shape3D makePolygon(PointArray points)
    {
        return makePolygon(points, points);
    }

    /**
     * Builds a stroke-only shape from a three-by-three array whose last entries are NaN. With no
     * fill points, getPoints() returns this array.
     */
    public static Shape3D makeLine(float x0, float x1, float x2, float y0, float y1, float y2)
    {
        PointArray line = new PointArray(new float[][] { { x0, y0, Float.NaN },
                                                         { x1, y1, Float.NaN },
                                                         { x2, y2, Float.NaN } });
        return new Shape3D(null, line);
    }
    
    /**
     * Traces the rectangle as a closed ring of five points at the single depth z, with the first
     * corner repeated at the end, e.g. (0,0),(w,0),(w,h),(0,h),(0,0). The result is stroke-only.
     */
    public static Shape3D makeRectangle(Rectangle2D rectangle, float z)
    {
        final float x0 = (float)rectangle.getMinX();
        final float x1 = (float)rectangle.getMaxX();
        final float y0 = (float)rectangle.getMinY();
        final float y1 = (float)rectangle.getMaxY();
        
        PointArray line = new PointArray(new float[][] { { x0, x1, x1, x0, x0 },
                                                         { y0, y0, y1, y1, y0 },
                                                         { z,  z,  z,  z,  z  } });
        return new Shape3D(null, line);
    }

    /**
     * Flattens the points onto the plane where dimension dim equals value, then transforms them
     * into a filled and stroked polygon. Input with fewer than two dimensions yields null.
     * Two-dimensional input gains a third column of zeros so that dim can be 2. For example, dim 2
     * and value 5 put every point at z = 5 before the transform. The transform receives swap1
     * before swap0.
     */
    public static Shape3D makeShapeAtConstantValue(PointArray points,
                                                   float value,
                                                   Transform transform,
                                                   boolean swap0,
                                                   boolean swap1,
                                                   int dim)
    {
        if (points.dimensionCount() < 2) {
            return null;
        }
        
        PointArray ppoints;
        if (points.dimensionCount() > 2) {
            ppoints = (PointArray)points.clone();
        }
        else {
            ppoints = new PointArray(new float[][] { points.getColumn(0), points.getColumn(1), new float[points.length()] });
        }
        // Overwrites the whole column, so any values the input had in that dimension are
        // discarded.
        Arrays.fill(ppoints.getColumn(dim), value);
        // makePolygon still returns null when fewer than three points remain.
        return makePolygon(transform.transform((PointArray)ppoints.clone(), swap1, swap0));
    }

    /**
     * @return The normal to this object's plane of orientation as a double[3].
     * If the points of this shape do not pick out a plane, the normal is null.
     */
    public double[] getNormal()
    {
        // A null result is not cached, so a shape with no plane rescans its points on every call.
        if (normal == null) {
            normal = getNormalToPlane(1, 1);
        }
        return normal;
    }

    public Range getXextent()
    {
        if (xextent == null) {
            xextent = findExtent(getPoints(), 0);
        }
        return xextent;
    }

    public Range getYextent()
    {
        if (yextent == null) {
            yextent = findExtent(getPoints(), 1);
        }
        return yextent;
    }

    public Range getZextent()
    {
        if (zextent == null) {
            zextent = findExtent(getPoints(), 2);
        }
        return zextent;
    }

    /**
     * Seeds min from the first finite value in the dimension, then widens min and max over the
     * finite values after it. Example: z values NaN, 3, 1, +Inf, 5 seed min at 3 and give Range(1,
     * 5). If no value is finite, the seed loop stops on the last value, and the range has that
     * non-finite value at both ends. Null means the dimension is absent or there are no points.
     */
    private Range findExtent(PointArray points, int dim)
    {
        if (dim >= points.dimensionCount()) {
            return null;
        }
        if (points.length() == 0) {
            return null;
        }
        double min = Double.NaN;
        int i = 0;
        while (i < points.length() && (Double.isNaN(min)||Double.isInfinite(min))) {
            min = points.get(dim, i++);
        }
        double max = min;

        while (i < points.length()) {
            final float value = points.get(dim, i++);
            if (!Double.isNaN(value) && !Double.isInfinite(value)) {
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
        }
        return new Range(min, max);
    }

    public Shape getFillShape()
    {
        if (builtFill == null) {
            builtFill = buildShape(fillPoints);
        }
        return builtFill;
    }

    public Shape getStrokeShape()
    {
        if (builtStroke == null) {
            builtStroke = buildShape(strokePoints);
        }
        return builtStroke;
    }

    /**
     * Converts x and y into a Java2D shape: null for fewer than two points, a Line2D for exactly
     * two, the array's own shape for a ShapePointArray, and an even-odd GeneralPath otherwise.
     */
    private Shape buildShape(PointArray points)
    {
        if (points == null || points.length() < 2) {
            return null;
        }
        
        if (points.length() == 2) {
            return makeLine(points);
        }
        
        if (points instanceof ShapePointArray) {
            return ((ShapePointArray)points).getShape();
        }

        GeneralPath shape = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        boolean first = true;
        boolean allAreInvalid = true;
        boolean allAreBreaks = true;
        int vx = Integer.MAX_VALUE;
        int vy = Integer.MAX_VALUE;
        for (int i = 0; i < points.length(); i++) {
            final float px = points.get(0, i);
            final float py = points.get(1, i);
            final int iPx = (int)px;
            final int iPy = (int)py;
            
            // A point is used when SMath.isValid accepts x+y. The first accepted point after the
            // start or after a break begins a sub-path with moveTo.
            if (SMath.isValid(px + py)) {
                if (first) {
                    shape.moveTo(px, py);
                    first = false;
                }
                else {
                    shape.lineTo(px, py);
                    allAreBreaks = false;
                }
            } else if (Double.isInfinite(px) || Double.isInfinite(py)) {
                // An infinite coordinate leaves the current sub-path open; the next accepted point
                // starts a new one. Clearing allAreInvalid also prevents the implicit close at the
                // end.
                first = true;
                allAreInvalid = false;
            }
            else {
                // Any other rejected point, such as one with NaN, closes the open sub-path before
                // breaking.
                if (!first) {
                    shape.closePath();
                }
                first = true;
            }
        }

        // No lineTo happened, so no segment exists, e.g. when every accepted point is followed by
        // a break.
        if (allAreBreaks) {
            return null;
        }

        // Example: (0,0),(1,0),(1,1) gives a closed triangle. If an infinite break appears
        // anywhere, the trailing sub-path is left open.
        if (allAreInvalid && !first) {
            // No infinite break occurred and the last sub-path is still open
            // -- do an implicit close.
            shape.closePath();
        }

        return shape;
    }

    /**
     * Uses only the x and y of the first two points; z is dropped.
     */
    private Shape makeLine(PointArray points)
    {
        final float x0 = points.get(0, 0);
        final float y0 = points.get(1, 0);
        final float x1 = points.get(0, 1);
        final float y1 = points.get(1, 1);
        
        return new Line2D.Double(x0, y0, x1, y1);
    }

    /**
     * @return The least Z value of any point in this shape or Float.NaN if this shape has no z values.
     */
    public float getZ()
    {
        final Range zextent = getZextent();
        if (zextent == null) {
            return Float.NaN;
        }
        return (float)zextent.getMin();
    }

    /**
     * @return The absolute value of the z component of the normal to this shape or
     * Float.NaN if the shape does not have a plane of orientation.
     */
    public float getZNormal()
    {
        final double[] normal = getNormal();
        if (normal == null) {
            return Float.NaN;
        }
        // Absolute value makes front-facing and back-facing orientations compare alike: 1 for a
        // shape facing straight along z, 0 for one seen edge-on.
        return (float)Math.abs(normal[2]);
    }

    /**
     * Compute the normal vector to the plane containing the points of this shape.
     * If this shape contains duplicate or collinear points, duplicates and collinearity
     * are checked on the unscaled points.
     * @param xscale The weight to give the x axis.
     * @param yscale The weight to give the y axis.
     * @return A normal vector in a double[3] or null if no plane can be picked out by three of the points.
     */
    double[] getNormalToPlane(final double xscale, final double yscale)
    {
        // Each candidate is searched after the previous one's index. p1 is the first fully finite
        // row. p2 is the next finite row not equal to p1. p3 is the next finite row that
        // SGeometry.collinear does not report as collinear with p1 and p2. Running off the end at
        // any step returns null. Fewer than three dimensions also returns null, since there is no
        // z.
        final PointArray points = getPoints();
        if (points.dimensionCount() < 3) {
            return null;
        }
        int index = 0;
        float[] p1 = points.getRow(index);
        while (!valid(p1)) {
            index++;
            if (index >= points.length()) {
                return null;
            }
            p1 = points.getRow(index);
        }
        
        index++;
        if (index >= points.length()) {
            return null;
        }
        float[] p2 = points.getRow(index);
        while (!valid(p2) || Arrays.equals(p1, p2)) {
            index++;
            if (index >= points.length()) {
                return null;
            }
            p2 = points.getRow(index);
        }

        index++;
        if (index >= points.length()) {
            return null;
        }

        float[] p3 = points.getRow(index);
        while (!valid(p3) || SGeometry.collinear(p1, p2, p3)) {
            index++;
            if (index >= points.length()) {
                return null;
            }
            p3 = points.getRow(index);
        }

        // Make p2 and p3 vectors relative to p1, then apply the axis weights
        for (int dim = 0; dim < points.dimensionCount(); dim++) {
            p2[dim] -= p1[dim];
            p3[dim] -= p1[dim];
        }
        // Dividing by the weights rescales x and y before the cross product, which tilts the
        // normal without changing which points were picked. For example, xscale 2 turns the
        // relative vector (4, 1, 0) into (2, 1, 0).
        p2[0] = (float)(p2[0] / xscale);
        p3[0] = (float)(p3[0] / xscale);
        p2[1] = (float)(p2[1] / yscale);
        p3[1] = (float)(p3[1] / yscale);
        
        return getNormalToPlane(p2, p3);
    }

    public PointArray getPoints()
    {
        // Fill points win whenever present, so a filled shape's geometry queries ignore its stroke
        // points.
        return (fillPoints != null) ? fillPoints : strokePoints;
    }

    /**
     * Given two non-parallel vectors, compute the normal vector to the plane they span.
     * The resulting normal is normalized to make it a unit vector.
     * @return A double[3] containing a normal vector.
     */
    private static double[] getNormalToPlane(final float[] v1, final float[] v2)
    {
        // Cross product v1 × v2, divided by its length. Example: v1 = (1,0,0) and v2 = (0,1,0)
        // give (0,0,1). Parallel inputs give length 0, and every component becomes NaN.
        final double vx = v1[1] * v2[2] - v1[2] * v2[1];
        final double vy = v1[2] * v2[0] - v1[0] * v2[2];
        final double vz = v1[0] * v2[1] - v1[1] * v2[0];
        final double len = Math.sqrt(vx * vx + vy * vy + vz * vz);
        return new double[] { vx / len, vy / len, vz / len };
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return "fill:" + fillPoints + " stroke:" + strokePoints;
    }

    public double getAverageZ()
    {
        // Midpoint between the least and greatest z.
        return getZextent().getCenter();
    }

    /**
     * Three steps decide whether this shape's x-y projection lies inside the container's. First,
     * every non-NaN x and y must fall within the container's bounding ranges. Second, this shape's
     * first point must be inside the container's shape. Third, the two outlines must not cross. An
     * inside first point plus non-crossing boundaries means no part of this shape pokes out. A
     * container with fewer than three fully finite points encloses no area, so the answer is
     * false.
     */
    public boolean isProjectionContainedBy(Shape3D container)
    {
        final PointArray thispoints = getPoints();
        if (thispoints.length() < 1) {
            // Empty point list is vacuously contained.
            return true;
        }
        if (container.getValidPointCount() < 3) {
            return false;
        }
        
        final Range containerXextent = container.getXextent();
        final Range containerYextent = container.getYextent();
        for (int i = 0; i < thispoints.length(); i++) {
            final float thisx = thispoints.get(0, i);
            final float thisy = thispoints.get(1, i);
            if (!Double.isNaN(thisx) && !containerXextent.contains(thisx)) {
                return false;
            }
            if (!Double.isNaN(thisy) && !containerYextent.contains(thisy)) {
                return false;
            }
        }

        Shape containerShape = container.getShape();
        if (!containerShape.contains(thispoints.get(0, 0), thispoints.get(1, 0))) {
            return false;
        }

        Shape thisShape = getShape();
        return !ShapeIntersection.boundariesIntersect(thisShape, containerShape);
    }

    private int getValidPointCount()
    {
        if (validPointCount == null) {
            int count = 0;
            final PointArray thispoints = getPoints();
            for (int i = 0; i < thispoints.length(); i++) {
                if (valid(thispoints.getRow(i))) {
                    ++count;
                }
            }
            validPointCount = count;
        }
        return validPointCount.intValue();
    }

    /**
     * Rejects a row if any coordinate is NaN or infinite, so a row with a NaN z is invalid even
     * when its x and y are finite.
     */
    private boolean valid(final float[] pt)
    {
        for (float equalsTemp : pt)
        {
            if (Double.isNaN(equalsTemp) || Double.isInfinite(equalsTemp)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Prefers the fill shape and falls back to the stroke shape when the fill cannot be built.
     */
    private Shape getShape()
    {
        final Shape fillShape = getFillShape();
        if (fillShape == null) {
            return getStrokeShape();
        }
        else {
            return fillShape;
        }
    }

    public float getScaledZNormal(double xscale, double yscale)
    {
        // Unlike getZNormal, a shape with no plane reports 1 here, the same value as a shape
        // facing straight along z.
        final double[] normalToPlane = getNormalToPlane(xscale, yscale);
        if (normalToPlane == null) {
            return 1;
        }
        return (float)Math.abs(normalToPlane[2]);
    }

    /**
     * @return true if this Shape is valid.
     */
    public boolean isValid()
    {
        // True when either the fill points or the stroke points build into a Java2D shape.
        return getShape() != null;
    }

    public PointArray getFillPoints()
    {
        return fillPoints;
    }

    /**
     * Equality depends only on the two point arrays, with null matching only null. The cached
     * extents, normal and shapes are derived from them and take no part.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Shape3D other = (Shape3D)obj;
        if (fillPoints == null) {
            if (other.fillPoints != null) {
                return false;
            }
        }
        else if (!fillPoints.equals(other.fillPoints)) {
            return false;
        }
        if (strokePoints == null) {
            if (other.strokePoints != null) {
                return false;
            }
        }
        else if (!strokePoints.equals(other.strokePoints)) {
            return false;
        }
        return true;
    }

    public int hashCode()
    {
        final int prime = 31;
        int result = 0;
        // Combines the same two fields that equals compares, so equal shapes hash alike.
        result = prime * result + ((fillPoints == null) ? 0 : fillPoints.hashCode());
        result = prime * result + ((strokePoints == null) ? 0 : strokePoints.hashCode());
        return result;
    }

    public PointArray getStrokePoints()
    {
        return strokePoints;
    }

    /**
     * Find the edges of this shape's outline that are not already segments of the stroke points.
     * @return A path of those edges, or null if there are none.
     */
    public Shape getDualOfStrokeShape()
    {
        // A ShapePointArray stroke supplies a ready-made shape instead of point segments, so there
        // is nothing to compare against.
        if (strokePoints instanceof ShapePointArray) {
            return null;
        }
        final GeneralPath shape = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        boolean allAreBreaks = true;
        final PointArray points = getPoints();
        final int length = points.length();
        // Starting from the last point makes the first edge the closing one from the last point
        // back to the first, treating the outline as a closed ring.
        float vx = points.get(0, length - 1);
        float vy = points.get(1, length - 1);
        for (int i = 0; i < length; i++) {
            final float px = points.get(0, i);
            final float py = points.get(1, i);
            // An edge is kept when its endpoints pass SMath.isValid and no stroke segment matches
            // it. Each kept edge becomes its own moveTo-lineTo sub-path.
            if (SMath.isValid(px + py + vx + vy) && !isContained(px, py, vx, vy, strokePoints)) {
                shape.moveTo(vx, vy);
                shape.lineTo(px, py);
                allAreBreaks = false;
            }
            vx = px;
            vy = py;
        }
        if (allAreBreaks) {
            return null;
        }
        return shape;
    }

    /**
     * True when some segment of shapePoints, including the closing one from its last point to its
     * first, has each endpoint less than 1 unit from p and q, in either order. Example: the edge
     * (0,0)-(10,0) matches the stroke segment (10,0.5)-(0,0.2) reversed, at distances 0.5 and 0.2.
     */
    private boolean isContained(float px, float py, float qx, float qy, PointArray shapePoints)
    {
        if (shapePoints == null || shapePoints.length() < 2) {
            return false;
        }
        final int length = shapePoints.length();
        float vx = shapePoints.get(0, length - 1);
        float vy = shapePoints.get(1, length - 1);
        for (int i = 0; i < length; i++) {
            final float ux = shapePoints.get(0, i);
            final float uy = shapePoints.get(1, i);
            if (Point2D.distance(vx, vy, px, py) < 1 && Point2D.distance(ux, uy, qx, qy) < 1 ||
                Point2D.distance(vx, vy, qx, qy) < 1 && Point2D.distance(ux, uy, px, py) < 1) {
                
                return true;
            }
            vx = ux;
            vy = uy;
        }
        return false;
    }
}
