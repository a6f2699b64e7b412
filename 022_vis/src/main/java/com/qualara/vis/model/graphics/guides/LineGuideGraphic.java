/*
 * Draws a straight reference line in each plot cell from endpoint values kept as strings, where a
 * null value means that end is not given and an edge or default position is used instead.
 * createPrimitive maps the strings through the cell's position scales into canonical coordinates
 * (roughly 0 to 1). It then clips or extends the segment to the plot box and wraps the two ends in
 * a PathPrimitive, with an optional constant label and an extrusion type chosen by which axes were
 * left null. Two-dimensional lines go through compute and findPointsOnEdges. 3D lines go through
 * compute3D, getPoint, and then extendLineGuide or extend3DLine, which overwrite the ends in
 * place. As a scale-system modifier, addScalesTo widens the x or y range of every leaf cell so the
 * line's values fall inside the plotted domain.
 */
package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.Identifier;
import com.qualara.vis.exception.BadParameterInLineGuideException;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.aesthetics.PositionAesthetic;
import com.qualara.vis.model.facets.Cell;
import com.qualara.vis.model.scales.Scale;
import com.qualara.vis.model.scales.ScaleSystemManager;
import com.qualara.vis.model.scales.ScaleSystemModifier;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.coordinate.ObliqueCoordinateSpecification;
import com.qualara.vis.specification.element.LabelCollisionHandlingType;
import com.qualara.vis.specification.guide.LineGuideSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.StringUtilities;
import com.qualara.vis.view.primitives.PathPrimitive;
import com.qualara.vis.view.primitives.Primitive;
import com.qualara.vis.view.renderers.LabelingRenderer;
import com.qualara.vis.view.renderers.Renderer;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The endpoint strings never change after construction, so findExtrusionType returns the same
 * answer on each of its repeated calls.
 */
public class LineGuideGraphic extends GuideGraphic implements ScaleSystemModifier {

    /**
     * Raw endpoint values, parsed through a scale only when used; null stands for an end that was
     * not given, which compute and compute3D replace with an edge or default position.
     */
    private final String x1;
    private final String x2;
    private final String y1;
    private final String y2;

    /**
     * Depth ends; they are read only on the 3D path and by findExtrusionType.
     */
    private final String z1;
    private final String z2;

    public LineGuideGraphic(
            Guide source,
            ScaleSystemManager scaleSystemManager,
            Cell rootCell,
            String x1, String y1,
            String z1,
            String x2, String y2,
            String z2,
            boolean registerWithManager) {
        super(source, scaleSystemManager, rootCell);

        setLabelCollisionHandling(LabelCollisionHandlingType.FAST, true);

        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;

        this.z1 = z1;
        this.z2 = z2;

        // When false, this constructor adds nothing to the scale system manager.
        if (registerWithManager) {
            scaleSystemManager.addGraphic(this);
        }
    }

    @Override
    protected Primitive createPrimitive(Cell containingCell) throws VisualizationInternalException {
        // Scales come from the containing cell, so each facet cell gets its own clipped segment.
        Scale[] positionScales = getPositionScales(containingCell);
        // An empty PointArray(0, 0) here means the line misses the plot area or could not be
        // placed; the primitive is still built from it.
        PointArray points = compute(positionScales);
        GuideGeometryTable guideGeometryTable = new GuideGeometryTable(points, positionScales);
        Renderer[] renderers;
        // Without a label no renderer is attached; otherwise a single constant-label renderer
        // draws the text.
        if (label == null) {
            renderers = new Renderer[0];
        } else {
            renderers = new Renderer[]{
                    LabelingRenderer.getConstantLabel(
                            label,
                            0,
                            getLabelStyle(),
                            false,
                            null)};
        }

        boolean lineType1 = false;
        boolean lineType2 = false;
        Identifier identifier = getIdentifier();
        // The cell's inner bounds are the area handed to the path.
        Rectangle2D bounds = containingCell.getInnerBounds();
        PathPrimitive pathPrimitive = new PathPrimitive(
                identifier,
                guideGeometryTable,
                renderers,
                bounds,
                null,
                lineType1, lineType2,
                false, false,
                null,
                true);
        pathPrimitive.setPopupString(getGuide().getPopup());
        pathPrimitive.setExtrusionType(findExtrusionType());
        // An extrusion length of 1.01 is just over the unit canonical span.
        pathPrimitive.setExtrusionLength(1.01f);

        return pathPrimitive;
    }

    /**
     * Picks the sweep axis from which axis pair was left null: missing x gives WIDTH, missing z
     * gives DEPTH, missing y gives HEIGHT, tested in that order, so with x and z both null WIDTH
     * wins. Each case also needs the other two coordinates to differ between ends; for example
     * null x with y1 = y2 = "3" and z1 = z2 = "4" describes one point and falls through to NONE.
     */
    private PathPrimitive.ExtrusionType findExtrusionType() {
        if (bothNull(x1, x2) && differentPoints(y1, z1, y2, z2)) {
            return PathPrimitive.ExtrusionType.WIDTH;
        }
        if (bothNull(z1, z2) && differentPoints(x1, y1, x2, y2)) {
            return PathPrimitive.ExtrusionType.DEPTH;
        }
        if (bothNull(y1, y2) && differentPoints(x1, z1, x2, z2)) {
            return PathPrimitive.ExtrusionType.HEIGHT;
        }
        return PathPrimitive.ExtrusionType.NONE;
    }

    /**
     * Produces the 2D segment in canonical coordinates, with x spanning 0 to 1 and y spanning the
     * transformed range of the y scale, flipped when the user inverted that scale.
     */
    PointArray compute(Scale[] scales) throws BadParameterInLineGuideException {
        if (is3D()) {
            return compute3D(scales);
        }
        // When the cell carries more scales than the position aesthetic outputs, x is read from
        // the scale right after those outputs instead of the first one.
        int i = 0;
        if (scales.length > getAesthetics().getPosition().getOutputDimensions()) {
            i = getAesthetics().getPosition().getOutputDimensions();
        }
        Scale xScale = scales[i];
        float yLow = 0.0f, yHigh = 1.0f;
        //Check the interval scale swapped
        Scale yScale = null;
        // With a single scale, yScale stays null and y ends default to the 0..1 span.
        if (scales.length > 1) {
            yScale = scales[1];
            if (yScale.getUserInvert()) {
                yHigh = yScale.getTransformedCanonicalValue(
                        yScale.getRange().getMin());
                yLow = yScale.getTransformedCanonicalValue(
                        yScale.getRange().getMax());
            } else {
                yLow = yScale.getTransformedCanonicalValue(
                        yScale.getRange().getMin());
                yHigh = yScale.getTransformedCanonicalValue(
                        yScale.getRange().getMax());
            }
        }
        float xLow = 0.0f, xHigh = 1.0f;
        float x1v, x2v, y1v, y2v;
        // No ends at all gives a vertical line through the middle of the x span, which the
        // vertical branch below stretches over the whole y span.
        if (x1 == null && x2 == null && y1 == null && y2 == null) {
            x1v = x2v = 0.5f;
            y1v = 0.0f;
            y2v = 1.0f;
        } else {
            // A null x end falls back to the left or right edge, so x1 = x2 with all y ends null
            // yields a vertical line.
            x1v = x1 == null ? xLow : xScale.getTransformedCanonicalValue(x1, Float.NaN);
            x2v = x2 == null ? xHigh : xScale.getTransformedCanonicalValue(x2, Float.NaN);

            if (yScale == null) {
                y1v = 0f;
                y2v = 1f;
            } else {
                y1v = y1 == null ? 0f : yScale.getTransformedCanonicalValue(y1, Float.NaN);
                y2v = y2 == null ? 1f : yScale.getTransformedCanonicalValue(y2, Float.NaN);
            }
        }
        float[][] coords = null;
        // Exact float equality decides the case; a vertical line whose x lies outside 0..1 leaves
        // coords null and draws nothing.
        if (x1v == x2v) {
            //Vertical line
            float max = Math.max(xHigh, xLow);
            float min = Math.min(xHigh, xLow);
            if (x1v <= max && x1v >= min) {
                coords = new float[][]{
                        {x1v, x1v},
                        {yLow, yHigh}};
            }
        } else if (y1v == y2v) {
            //Horizontal line
            float x1b = Math.max(yHigh, yLow);
            float x2b = Math.min(yHigh, yLow);
            if (y1v <= x1b && y1v >= x2b) {
                coords = new float[][]{
                        {xLow, xHigh},
                        {y1v, y1v}};
            }
        } else {
            //Ascending or descending diagonal line
            Set pointsOnEdges = findPointsOnEdges(xLow, xHigh, yLow, yHigh, x1v, x2v, y1v, y2v);
            if (pointsOnEdges.size() > 1) {
                Iterator iter = pointsOnEdges.iterator();
                Point2D point0 = (Point2D) iter.next();
                Point2D point1 = (Point2D) iter.next();
                while (iter.hasNext()) {
                    Point2D point2 = (Point2D) iter.next();
                    if (point0.distance(point2) > point0.distance(point1))
                        point1 = point2;
                }
                coords = new float[][]{
                        {(float) point0.getX(), (float) point1.getX()},
                        {(float) point0.getY(), (float) point1.getY()}};
            }
        }
        // With three or more scales, extra rows hold each further scale's full canonical range,
        // but only when the x ends differ by more than 1e-6; vertical segments stay
        // two-dimensional.
        if (coords == null) {
            return new PointArray(0, 0);
        } else if (scales.length > 2 && Math.abs(coords[0][0] - coords[0][1]) > 1e-6) {
            //Span the remaining dimensions over their full scale range
            PointArray pts = new PointArray(scales.length, 2);
            pts.set(0, 0, coords[0][0]);
            pts.set(0, 1, coords[0][1]);
            pts.set(1, 0, coords[1][0]);
            pts.set(1, 1, coords[1][1]);
            // Every dimension past y runs from its scale's minimum to its maximum, so the segment
            // spans those axes end to end.
            for (int idx = 2; idx < scales.length; ++idx) {
                Scale zScale = scales[idx];
                pts.set(idx, 0, zScale.getTransformedCanonicalValue(zScale.getRange().getMin()));
                pts.set(idx, 1, zScale.getTransformedCanonicalValue(zScale.getRange().getMax()));
            }
            return pts;
        } else {
            return new PointArray(coords);
        }
    }

    /**
     * Intersects the infinite line through (x1v, y1v) and (x2v, y2v) with the four box edges,
     * keeping hits that lie on the edge segments. Example with a 0..1 box: ends (0.2, 0.2) and
     * (0.4, 0.6) give m = 2 and b = -0.2, so the left and right edges give y = -0.2 and 1.8
     * (rejected), while the bottom and top give (0.1, 0) and (0.6, 1). Equal x or equal y ends
     * make m or 1/m non-finite.
     */
    private Set findPointsOnEdges(
            float xLow, float xHigh, float yLow, float yHigh,
            float x1v, float x2v, float y1v, float y2v) {
        Set pointsOnEdges = new HashSet();
        double m = (y2v - y1v) / (x2v - x1v);
        double b = y2v - (m * x2v);
        double yAtMinX = (m * xLow + b);
        if (yAtMinX <= yHigh && yAtMinX >= yLow) {
            pointsOnEdges.add(new Point2D.Double(xLow, yAtMinX));
        }
        double yAtMaxX = (m * xHigh + b);
        if (yAtMaxX <= yHigh && yAtMaxX >= yLow) {
            pointsOnEdges.add(new Point2D.Double(xHigh, yAtMaxX));
        }
        double xAtMinY = ((yLow - b) / m);
        if (xAtMinY <= xHigh && xAtMinY >= xLow) {
            pointsOnEdges.add(new Point2D.Double(xAtMinY, yLow));
        }
        double xAtMaxY = ((yHigh - b) / m);
        if (xAtMaxY <= xHigh && xAtMaxY >= xLow) {
            pointsOnEdges.add(new Point2D.Double(xAtMaxY, yHigh));
        }
        return pointsOnEdges;
    }

    /**
     * Builds the 3D segment, returning an empty PointArray for input it cannot place: no ends at
     * all, an axis with only one end given, or two axes left null while the remaining axis differs
     * between ends.
     */
    PointArray compute3D(Scale[] scales) throws BadParameterInLineGuideException {
        if (bothNull(x1, x2) && bothNull(y1, y2) && bothNull(z1, z2)) {
            return new PointArray(0, 0);
        }
        if (onlyOneNull(x1, x2) || onlyOneNull(y1, y2) || onlyOneNull(z1, z2)) {
            return new PointArray(0, 0);
        }
        if (x1 == null && y1 == null && !z1.equals(z2)) {
            return new PointArray(0, 0);
        }
        if (x1 == null && z1 == null && !y1.equals(y2)) {
            return new PointArray(0, 0);
        }
        if (y1 == null && z1 == null && !x1.equals(x2)) {
            return new PointArray(0, 0);
        }
        // Fallbacks sit 0.005 outside the unit cube, so an axis left null runs slightly past the
        // box; the extrusion axis is instead pinned to the middle, 0.5.
        float xLow = -0.005f, xHigh = 1.005f;
        float yLow = -0.005f, yHigh = 1.005f;
        float zLow = -0.005f, zHigh = 1.005f;
        if (findExtrusionType() == PathPrimitive.ExtrusionType.WIDTH) {
            xLow = xHigh = 0.5f;
        } else if (findExtrusionType() == PathPrimitive.ExtrusionType.DEPTH) {
            zLow = zHigh = 0.5f;
        } else if (findExtrusionType() == PathPrimitive.ExtrusionType.HEIGHT) {
            yLow = yHigh = 0.5f;
        }
        if (isOblique()) {
            if (!bothNull(z1, z2)) {
                zLow = parseValueWithinRangeForOblique(z1);
                zHigh = parseValueWithinRangeForOblique(z2);
            }
        }

        // The first end falls back to the low bounds and the second to the high bounds.
        PointArray point1 = getPoint(x1, xLow, y1, yLow, z1, zLow, scales);
        PointArray point2 = getPoint(x2, xHigh, y2, yHigh, z2, zHigh, scales);

        // A null point means a categorical value could not be mapped, so the whole line is
        // dropped.
        if (point1 == null || point2 == null) {
            return new PointArray(0, 0);
        }

        // Both ends must have the same dimension count before they are paired column by column
        // below.
        if (point1.length() != point2.length()) {
            return new PointArray(0, 0);
        }

        // Moves both ends in place so the segment reaches the box faces before the coordinates are
        // copied out.
        extendLineGuide(point1, point2);
        // Each dimension becomes a row holding the first end, then the second.
        float[][] coords = new float[point1.dimensionCount()][2];
        for (int i = 0; i < point1.dimensionCount(); i++) {
            coords[i][0] = point1.get(i, 0);
            coords[i][1] = point2.get(i, 0);
        }
        return new PointArray(coords);
    }

    /**
     * Extends an extruded line within the plane of its two given axes: DEPTH uses rows 0 and 1 (x,
     * y), WIDTH uses rows 1 and 2 (y, z), HEIGHT uses rows 0 and 2 (x, z). The nested tests pick a
     * plane only when the extrusion type matches and both of its axes are given. Otherwise a line
     * given on all three axes goes to extend3DLine, and anything else is left unchanged.
     */
    private void extendLineGuide(PointArray point1, PointArray point2) {
        float x1v, x2v, y1v, y2v;

        if (findExtrusionType() != PathPrimitive.ExtrusionType.DEPTH
                || bothNull(x1, x2) || bothNull(y1, y2)) {
            if (findExtrusionType() != PathPrimitive.ExtrusionType.WIDTH
                    || bothNull(z1, z2) || bothNull(y1, y2)) {
                // Height or Diagonal
                if (findExtrusionType() != PathPrimitive.ExtrusionType.HEIGHT
                        || bothNull(x1, x2) || bothNull(z1, z2)) {
                    if (!bothNull(x1, x2) && !bothNull(y1, y2) && !bothNull(z1, z2)) {
                        extend3DLine(point1, point2);
                    }
                    return;
                } else {
                    x1v = point1.get(0, 0);
                    y1v = point1.get(2, 0);
                    x2v = point2.get(0, 0);
                    y2v = point2.get(2, 0);
                }
            } else {
                x1v = point1.get(1, 0);
                y1v = point1.get(2, 0);
                x2v = point2.get(1, 0);
                y2v = point2.get(2, 0);
            }
        } else {
            x1v = point1.get(0, 0);
            y1v = point1.get(1, 0);
            x2v = point2.get(0, 0);
            y2v = point2.get(1, 0);
        }
        // The box is widened by 0.005 on each side, matching the fallbacks in compute3D, so ends
        // are pushed just past the unit square.
        float xLow = -0.005f, xHigh = 1.005f;
        float yLow = -0.005f, yHigh = 1.005f;
        Set pointsOnEdges = findPointsOnEdges(xLow, xHigh, yLow, yHigh, x1v, x2v, y1v, y2v);

        // Only the first two crossings in set order are written back, each into the plane's two
        // rows; the extrusion axis row is untouched, and with fewer than two crossings nothing
        // changes.
        if (pointsOnEdges.size() > 1) {
            Iterator iter = pointsOnEdges.iterator();
            Point2D point1end = (Point2D) iter.next();
            Point2D point2end = (Point2D) iter.next();
            if (findExtrusionType() == PathPrimitive.ExtrusionType.DEPTH) {
                point1.set(0, 0, (float) point1end.getX());
                point1.set(1, 0, (float) point1end.getY());
                point2.set(0, 0, (float) point2end.getX());
                point2.set(1, 0, (float) point2end.getY());
            } else if (findExtrusionType() == PathPrimitive.ExtrusionType.WIDTH) {
                point1.set(1, 0, (float) point1end.getX());
                point1.set(2, 0, (float) point1end.getY());
                point2.set(1, 0, (float) point2end.getX());
                point2.set(2, 0, (float) point2end.getY());
            } else if (findExtrusionType() == PathPrimitive.ExtrusionType.HEIGHT) {
                point1.set(0, 0, (float) point1end.getX());
                point1.set(2, 0, (float) point1end.getY());
                point2.set(0, 0, (float) point2end.getX());
                point2.set(2, 0, (float) point2end.getY());
            }
        }
    }

    /**
     * Extends a line given on all three axes to the faces of the unit cube, with x as the
     * parameter. m is dy/dx and n is dz/dx; each face test solves for the other two coordinates
     * and keeps the hit only if it lies inside the cube. Example: ends (0.2, 0.2, 0.5) and (0.4,
     * 0.4, 0.5) give m = 1 and n = 0, so the x = 0 and x = 1 faces give (0, 0, 0.5) and (1, 1,
     * 0.5).
     */
    private void extend3DLine(PointArray point1, PointArray point2) {
        float x1v = point1.get(0, 0);
        float y1v = point1.get(1, 0);
        float z1v = point1.get(2, 0);

        float x2v = point2.get(0, 0);
        float y2v = point2.get(1, 0);
        float z2v = point2.get(2, 0);

        float xLow = 0f;
        float xHigh = 1f;

        float yLow = 0f;
        float yHigh = 1f;

        float zLow = 0f;
        float zHigh = 1f;

        Set pointsOnEdges = new HashSet();

        float m = (y2v - y1v) / (x2v - x1v);
        float n = (z2v - z1v) / (x2v - x1v);
        float yAtMinX = (m * xLow + y2v) - (m * x2v);
        float zAtMinX = (n * xLow + z2v) - (n * x2v);
        if (yAtMinX <= yHigh && yAtMinX >= yLow
                && zAtMinX <= zHigh && zAtMinX >= zLow) {
            pointsOnEdges.add(new PointArray(new float[][]{{xLow}, {yAtMinX}, {zAtMinX}}));
        }

        float yAtMaxX = (m * xHigh + y2v) - (m * x2v);
        float zAtMaxX = (n * xHigh + z2v) - (n * x2v);
        if (yAtMaxX <= yHigh && yAtMaxX >= yLow
                && zAtMaxX <= zHigh && zAtMaxX >= zLow) {
            pointsOnEdges.add(new PointArray(new float[][]{{xHigh}, {yAtMaxX}, {zAtMaxX}}));
        }

        // When m or n is zero, dividing by it yields infinity or NaN, and either one fails the
        // range checks.
        float xAtMinY = ((yLow - y2v) / m) + x2v;
        float zAtXAtMinY = (n * xAtMinY + z2v) - (n * x2v);
        if (xAtMinY <= xHigh && xAtMinY >= xLow
                && zAtXAtMinY <= zHigh && zAtXAtMinY >= zLow) {
            pointsOnEdges.add(new PointArray(new float[][]{{xAtMinY}, {yLow}, {zAtXAtMinY}}));
        }

        float xAtMaxY = ((yHigh - y2v) / m) + x2v;
        float zAtXAtMaxY = (n * xAtMaxY + z2v) - (n * x2v);
        if (xAtMaxY <= xHigh && xAtMaxY >= xLow
                && zAtXAtMaxY <= zHigh && zAtXAtMaxY >= zLow) {
            pointsOnEdges.add(new PointArray(new float[][]{{xAtMaxY}, {yHigh}, {zAtXAtMaxY}}));
        }

        float xAtMinZ = ((zLow - z2v) / n) + x2v;
        float yAtXAtMinZ = (m * xAtMinZ + y2v) - (m * x2v);
        if (xAtMinZ <= xHigh && xAtMinZ >= xLow
                && yAtXAtMinZ <= yHigh && yAtXAtMinZ >= yLow) {
            pointsOnEdges.add(new PointArray(new float[][]{{xAtMinZ}, {yAtXAtMinZ}, {zLow}}));
        }

        float xAtMaxZ = ((zHigh - z2v) / n) + x2v;
        float yAtXAtMaxZ = (m * xAtMaxZ + y2v) - (m * x2v);
        if (xAtMaxZ <= xHigh && xAtMaxZ >= xLow
                && yAtXAtMaxZ <= yHigh && yAtXAtMaxZ >= yLow) {
            pointsOnEdges.add(new PointArray(new float[][]{{xAtMaxZ}, {yAtXAtMaxZ}, {zHigh}}));
        }

        // The first two hits in set order replace both ends in every dimension; with fewer than
        // two hits the line stays as given.
        if (pointsOnEdges.size() > 1) {
            Iterator iter = pointsOnEdges.iterator();
            PointArray point1end = (PointArray) iter.next();
            PointArray point2end = (PointArray) iter.next();
            for (int i = 0; i < point1.dimensionCount(); i++) {
                point1.set(i, 0, point1end.get(i, 0));
                point2.set(i, 0, point2end.get(i, 0));
            }
        }
    }

    /**
     * True unless all four strings are present and the pair (s1, s2) equals (s3, s4); any null
     * counts as different.
     */
    private boolean differentPoints(String s1, String s2, String s3, String s4) {
        return !(s1 != null && s3 != null && s2 != null && s4 != null
                && s1.equals(s3) && s2.equals(s4));
    }

    /**
     * True for a half-specified axis, where exactly one end is given.
     */
    private boolean onlyOneNull(String s1, String s2) {
        return (s1 == null && s2 != null) || (s1 != null && s2 == null);
    }

    private boolean bothNull(String s1, String s2) {
        return (s1 == null && s2 == null);
    }

    /**
     * Null maps to the middle depth, 0.5. A number inside 0..1 is kept, so "0.3" gives 0.3, while
     * "1.2" logs a warning and also gives 0.5. Float.parseFloat throws NumberFormatException on
     * non-numeric text.
     */
    private float parseValueWithinRangeForOblique(String value) {
        if (value == null) {
            return 0.5f;
        }
        float returnVal = Float.parseFloat(value);
        float lowerBound = 0.0f;
        float upperBound = 1.0f;
        if (lowerBound <= returnVal && returnVal <= upperBound) {
            return returnVal;
        }
        Log.warning("Z value is out of range (0-1) for Oblique");
        return 0.5f;
    }

    /**
     * The identifier is cast to LineGuideSpecification. If the guide has its own coordinates
     * specification, that alone decides, even when it is not oblique; only without one are all
     * coordinates specifications of the enclosing graph searched.
     */
    private boolean isOblique() {
        LineGuideSpecification specification = (LineGuideSpecification) getIdentifier();
        CoordinatesSpecification coordinates = specification.getCoordinates();
        if (coordinates != null) {
            return coordinates.findDescendantsOfType(
                    ObliqueCoordinateSpecification.class).length > 0;
        }

        CoordinatesSpecification[] coords = specification.findAncestorOfType(GraphSpecification.class).
                getCoordinatesSpecifications();
        for (CoordinatesSpecification coord : coords) {

            if (coord.findDescendantsOfType(ObliqueCoordinateSpecification.class).length > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps one end's strings to canonical coordinates, using the given fallback position for each
     * null string. x comes from the last scale when there are more scales than the position
     * aesthetic outputs, otherwise from the first; y is always scales[1], so at least two scales
     * are needed.
     */
    private PointArray getPoint(String x, float xPos, String y, float yPos, String z, float zPos, Scale[] scales)
            throws BadParameterInLineGuideException {
        int i = 0;
        if (scales.length > getAesthetics().getPosition().getOutputDimensions()) {
            i = scales.length - 1;
        }
        Scale xScale = scales[i];
        Scale yScale = scales[1];
        float xVal = getTransformedCanonicalValue(xScale, x, xPos);
        float yVal = getTransformedCanonicalValue(yScale, y, yPos);

        if (Float.isNaN(xVal) || Float.isNaN(yVal)) {
            return null;
        }
        PointArray returnVal;
        if (is3D()) {
            // Without a third scale, depth sits at 0.5; the z value is offset by 0.001 in the
            // result.
            float zVal = 0.5f;
            if (scales.length > 2) {
                zVal = getTransformedCanonicalValue(scales[2], z, zPos);
            }

            if (Float.isNaN(zVal)) {
                return null;
            }
            returnVal = new PointArray(new float[][]{{xVal}, {yVal}, {zVal + 0.001f}});
        } else {
            returnVal = new PointArray(new float[][]{{xVal}, {yVal}});
        }

        return returnVal;
    }

    /**
     * Null returns the fallback unchanged; otherwise the string goes through the scale's string
     * transform and then into canonical coordinates. A value that maps to NaN logs a warning, then
     * yields NaN on a categorical scale, which makes getPoint drop the line, and throws
     * BadParameterInLineGuideException on any other scale.
     */
    private float getTransformedCanonicalValue(Scale scale, String value, float fallback)
            throws BadParameterInLineGuideException {
        if (value == null) {
            return fallback;
        } else {
            double preval = scale.transformStringValue(value);
            float val = scale.toCanonicalCoordinates(preval);
            if (Double.isNaN(val)) {
                Log.warning("Could not parse reference line value '"
                        + value + "'");
                if (scale.isCategorical()) {
                    return Float.NaN;
                } else {
                    throw new BadParameterInLineGuideException(value);
                }
            }
            return val;
        }
    }

    @Override
    public void setLabel(AString text, Identifier identifier) {
        // Stored for createPrimitive, where a null text means no label renderer.
        label = text;
        labelIdentifier = identifier;
    }

    /**
     * Widens the scale ranges of each leaf cell to include the line's values. Equal x ends widen
     * the x range by a zero-width range at that value, which is parsed as a number or else
     * transformed by the x scale. Failing that, equal y ends widen the y range the same way, and
     * any other line is handled as a diagonal. x is tested first, so a line with equal x ends and
     * equal y ends only widens x.
     */
    public void addScalesTo() throws VisualizationException {
        Iterator iterator = root.getLeafIterator();
        while (iterator.hasNext()) {
            Cell containingCell = (Cell) iterator.next();
            Scale[] scales = getPositionScales(containingCell);
            PositionAesthetic aesthetic = getAesthetics().getPosition();
            if (x1 != null && x1.equals(x2)) {
                double double1;
                try {
                    double1 = StringUtilities.parseDouble(x1);
                } catch (NumberFormatException e) {
                    double1 = scales[getXScaleIndex(scales)].transformStringValue(x1);
                }
                Range range = new Range(double1, double1);
                // The first sharing flag goes with the x range here and the second with the y
                // range below.
                getScaleSystemManager().get(containingCell).expandXRange(range, aesthetic.getSharing()[0]);
                continue;
            }
            if (y1 != null && y1.equals(y2)) {
                // Unlike the x branch, no scale transform is tried if y does not parse.
                double double1 = StringUtilities.parseDouble(y1);
                Range range = new Range(double1, double1);
                getScaleSystemManager().get(containingCell).expandYRange(range, aesthetic.getSharing()[1]);
                continue;
            }
            expandRangeForDiagonal(scales, aesthetic, containingCell);
        }

    }

    /**
     * Same rule as getPoint: the last scale is x when there are scales beyond the position
     * outputs, otherwise the first.
     */
    private int getXScaleIndex(Scale[] scales) {
        int i = 0;
        if (scales.length > getAesthetics().getPosition().getOutputDimensions()) {
            i = scales.length - 1;
        }
        return i;
    }

    private void expandRangeForDiagonal(Scale[] scales, PositionAesthetic aesthetic,
            Cell containingCell) throws VisualizationException {
        int xScaleIndex = getXScaleIndex(scales);
        if (scales.length == xScaleIndex - 1) {
            return;
        }
        // Computes the line's y at both ends of the x scale's range and widens the y range to
        // cover both, so the diagonal spans the full x range in view. Example: ends (0, 0) and
        // (10, 5) give m = 0.5 and b = 0, so with an x range of 0..20 the y range must reach
        // 0..10.
        Scale xScale = scales[xScaleIndex];
        double scaleX1 = xScale.getRange().getMin();
        double scaleX2 = xScale.getRange().getMax();
        float line1Y1 = StringUtilities.parseFloat(y1);
        float line1Y2 = StringUtilities.parseFloat(y2);
        float line1X1;
        float line1X2;
        // If either x end fails to parse as a number, both are re-read through the x scale, so
        // mixed numeric and category text ends up fully transformed.
        try {
            line1X1 = StringUtilities.parseFloat(x1);
            line1X2 = StringUtilities.parseFloat(x2);
        } catch (NumberFormatException e) {
            line1X1 = (float) xScale.transformStringValue(x1);
            line1X2 = (float) xScale.transformStringValue(x2);
        }
        double m = (line1Y2 - line1Y1) / (line1X2 - line1X1);
        double b = line1Y2 - (m * line1X2);
        double yAtScaleX1 = (m * scaleX1 + b);
        double yAtScaleX2 = (m * scaleX2 + b);

        double yMin = Math.min(yAtScaleX2, yAtScaleX1);
        double yMax = Math.max(yAtScaleX2, yAtScaleX1);
        Range range = new Range(yMin, yMax);

        getScaleSystemManager().get(containingCell).expandYRange(range, aesthetic.getSharing()[1]);
    }

    public void addAreasTo() throws VisualizationException {
        //Nothing to do. We have no areas.
    }

    /**
     * Agrees with the empty addAreasTo: this graphic contributes no areas.
     */
    public boolean needsAreas() {
        return false;
    }

    public boolean[] getCoordinateDimensionNested() throws VisualizationException {
        return null;
    }
}
