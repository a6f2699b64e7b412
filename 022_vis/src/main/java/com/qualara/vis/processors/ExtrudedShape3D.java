package com.qualara.vis.processors;

import com.qualara.vis.specification.element.BreakRepresentationType;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.view.primitives.PathPrimitive;
import com.qualara.vis.view.transform.Transform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * This class creates {@link Shape3D}s from paths. Each segment of a path is either extruded by a width along
 * one axis and turned into polygons, or, without extrusion, turned into plain line shapes.
 */
public class ExtrudedShape3D
{
	/**
	 * Handle missing values in a <code>PointArray</code> according to the way specified
	 * @param array The <code>PointArray</code> to operate on.
	 * @param missingType The <code>BreakRepresentationType</code> for how the missing values are to be rendered
	 * @return PointArray with no missing data, split up into multiple <code>PointArray</code>s if needed.
	 * For any other type than <code>GAP</code>, <code>INTERPOLATE</code> or <code>WINGS</code>, this will just return a list of the passed in PointArray
	 * If <code>BreakRepresentationType</code> is <code>GAP</code>, this will return an empty list if any data is missing.
	 * If <code>BreakRepresentationType</code> is <code>INTERPOLATE</code>, this will return a list with a single array with the
	 * missing data removed.
	 * If <code>BreakRepresentationType</code> is <code>WINGS</code>, this will return a list of subarrays split at the missing data.
	 */
	public static List<PointArray> insertMissing(PointArray array, BreakRepresentationType missingType)
    {
        // The list holds the input array as is, which is what types other than GAP, INTERPOLATE
        // and WINGS return.
        List<PointArray> result = new ArrayList<PointArray>();
        //start as the passed in array
        result.add(array);
        if(missingType == BreakRepresentationType.GAP)
        {
        	result = insertGapMissing(array);
        }else if(missingType == BreakRepresentationType.INTERPOLATE)
        {
        	result = insertInterpolateMissing(array);
        }else if(missingType == BreakRepresentationType.WINGS)
        {
        	result = insertWingsMissing(array);
        }
        return result;
    }

	/**
     * Splits a <code>PointArray</code> at missing points. At a missing point whose neighbours are both valid, the part
     * before it ends a quarter of the way towards the next valid point, and the part after it starts a quarter of the
     * way from it. Missing points without two valid neighbours are dropped.
     * @param array The <code>PointArray</code> to operate on.
     * @return A list of <code>PointArray</code>s, split at the missing points.
     */
	private static List<PointArray> insertWingsMissing(PointArray array)
    {
        List<PointArray> result = new ArrayList<PointArray>();
        //Add the first set
        List<float[]> currentPointList = new ArrayList<float[]>(); //current set being built up
        // With 0.25, a gap between valid points 0 and 4 ends the left part at 1 and starts the
        // right part at 3.
        float wingLength = 0.25f; //amount of wing that goes back
        for(int i=0; i<array.length(); i++)
        {
            if( array.isValid(i) )
            {
                currentPointList.add(array.getRow(i));
            }else
            {
                // A missing point at either end or next to another missing point only drops itself
                // and does not split the run.
                if(i!= 0 && i!= array.length()-1
                    && array.isValid(i-1) && array.isValid(i+1)
                    )
                {
                    float[] before1 = array.getRow(i-1);
                    float[] currentRow = array.getRow(i);
                    float[] after1 = array.getRow(i+1);
                    float before[] = new float[currentRow.length];
                    float after[] = new float[currentRow.length];
                    for(int n=0; n< currentRow.length; n++)
                    {
                        before[n] = (1-wingLength)*before1[n] + wingLength*after1[n];
                        after[n] = wingLength*before1[n] + (1-wingLength)*after1[n];
                    }
                    //build the PointArray for the first part, and start the next
                    currentPointList.add( before );
                    // The finished run is added before clearing, so the list can be reused for the
                    // next run.
                    result.add( pointListToPointArray(array.dimensionCount(),currentPointList) );
                    currentPointList.clear();
                    currentPointList.add(after);
                }
            }
        }
        // A trailing missing point leaves the list empty, so no empty array is added at the end.
        if(currentPointList.size() != 0)
        {
            //Add the last set
            result.add(pointListToPointArray(array.dimensionCount(),currentPointList));
        }

        return result;
    }

	/**
     * Converts a list of points to a <code>PointArray</code>
     * @param dimensionCount The number of dimensions in the point list
     * @param pointList a list of points with @dimensionCount
     * @return a PointArray version of pointList
     */
    private static PointArray pointListToPointArray(int dimensionCount, List<float[]> pointList)
    {
        PointArray array = new PointArray(dimensionCount, pointList.size());
        for(int i=0; i< pointList.size(); i++)
        {
            array.setRow(i,pointList.get(i));
        }
        return array;
    }

	/**
     * Removes the missing points from a <code>PointArray</code>.
     * @param array The <code>PointArray</code> to operate on.
     * @return Will be a single valued list, with the missing points left out.
     */
    private static List<PointArray> insertInterpolateMissing(PointArray array)
    {
        List<PointArray> result = new ArrayList<PointArray>();

        List<float[]> currentPointList = new ArrayList<float[]>(); //current set being built up
        for(int i=0; i<array.length(); i++)
        {
            if( array.isValid(i) )
            {
                // Missing points are skipped; their neighbours are joined directly.
                currentPointList.add(array.getRow(i));
            }//TODO: Interpolate points we don't have here
        }
        //Add a single set
        result.add(pointListToPointArray(array.dimensionCount(), currentPointList));

        return result;
    }

	/**
     * Drops a <code>PointArray</code> that has missing values.
     * If the <code>PointArray</code> has one or more missing values in it, an empty list will be returned, e.g. the entire line is dropped.
     * @param array The <code>PointArray</code> to operate on.
     * @return a list with the passed in <code>PointArray</code> in it, or an empty list if there are missing values.
     */
    private static List<PointArray> insertGapMissing(PointArray array)
    {
        List<PointArray> result = new ArrayList<PointArray>();
        // One missing point drops the whole array, so a fully valid array is the only way to get a
        // non-empty result.
        for(int i=0; i<array.length(); i++)
        {
            if(!array.isValid(i))
            {
                //There is a missing value, we're done
                return result;
            }
        }
        //Everything is good, just add the current array
        result.add(array);
        return result;
    }

    /**
     * Makes extruded shapes from the given data. Each segment between two valid points is extruded with
     * {@link #makeExtrudedSegment(PointArray, int, float, boolean, PathPrimitive.ExtrusionType)} and turned into
     * polygons. Without a width or extrusion type, line shapes are made instead.
     * @param data The {@link PointArray} of point data describing the path.
     * @param viewTransform The view {@link Transform} for these polygons.
     * @param sideWidth The width of the extrusion.
     * @param extrudeToOrigin If <code>true</code>, the segments are extruded by half the width to each side;
     * otherwise by the full width to one side.
     * @param closed Whether or not the data path should be treated as closed. If <code>true</code>, the path will be
     * drawn from the last point back to the first point.
     * @param extrusionType Type of extrusion.
     * @return A {@link Collection} of {@link Shape3D} instances.
     */
    public static Collection<Shape3D> makeExtrudedShapes(PointArray data, Transform viewTransform, float sideWidth,
                                                         boolean extrudeToOrigin, boolean closed, PathPrimitive.ExtrusionType extrusionType)
    {
        // A zero width or NONE type takes the line path, before the length check here.
        if(sideWidth == 0 || extrusionType == PathPrimitive.ExtrusionType.NONE)
        {
            // no extrusion required, so make plain lines
            return makeExtrudedLine(data, viewTransform, closed);
        }

        if(data.length() < 2)
        {
            return Collections.emptyList();
        }

        LinkedList<Shape3D> shapes = new LinkedList<Shape3D>();
        int passes = data.length() - 1;

        if(extrusionType == PathPrimitive.ExtrusionType.DEPTH)
        {
            // make side-width slightly less than the actual width
            sideWidth *= 0.999f;

            // Only DEPTH adds the closing segment; HEIGHT and WIDTH never close the path even when
            // closed is true.
            if(closed && !data.rowsAreEqual(0,data.length()-1))
            {
                passes++;
            }
        }

        for(int n = 0; n < passes; n++)
        {
            // Only want to create shapes between consecutive valid points
            if(data.isValid(n) && data.isValid((n + 1) % data.length()))
            {
                PointArray rawData = ExtrudedShape3D.makeExtrudedSegment(data, n, sideWidth, extrudeToOrigin, extrusionType);
                if(rawData != null)
                {
                    PointArray transformed = viewTransform.transform(rawData, true, closed);
                    // An outline of 2f+2 points has f faces; the raw five-point outline gives
                    // (5-2)/2 = 1.
                    int faces = (transformed.length() - 2) / 2;

                    if(faces == 1)
                    {
                        // only one face, so one polygon
                        Shape3D shape = Shape3D.makePolygon(transformed);
                        if(shape != null)
                        {
                            // Shapes are added at the front, so the list holds them in reverse
                            // order of creation.
                            shapes.addFirst(shape);
                        }
                    }
                    else
                    {
                        // two or more faces in path
                        for(int face = 0; face < faces; face++)
                        {
                            // make a polygon from the faces
                            PointArray segment = ExtrudedShape3D.getBoundarySegmentFace(transformed, face);
                            // Faces with fewer than three points cannot form a polygon and are
                            // skipped.
                            if(segment.length() >= 3)
                            {
                                shapes.addFirst(Shape3D.makePolygon(segment, ExtrudedShape3D.getBoundarySegmentOutline(face, segment, faces)));
                            }
                        }
                    }
                }
            }
        }

        return shapes;
    }

    /**
     * Makes a series of line shapes from the given data. No lines are drawn to or from missing points.
     * @param data A two or more dimensional {@link PointArray} of the points to connect.
     * @param viewTransform {@link Transform} to use to draw the shapes.
     * @param closed Whether or not the line should be "closed", i.e. a line should be drawn between the
     * last point and the first point.
     * @return A {@link Collection} of line shapes.
     */
    private static Collection<Shape3D> makeExtrudedLine(PointArray data, Transform viewTransform, boolean closed)
    {
        if(data.length() < 2)
        {
            return Collections.emptyList();
        }

        LinkedList<Shape3D> shapes = new LinkedList<Shape3D>();

        int passes = data.length() - 1;
        //Check if the path is closed
        if(closed && !data.rowsAreEqual(0,data.length()-1))
        {
            passes++;
        }
        for(int n = 0; n < passes; n++)
        {
            // Only create line shapes where both ends of the segment are valid
            if(data.isValid(n) && data.isValid((n + 1) % data.length()))
            {
                PointArray rawData = makeLineSegment(data, n);
                if(rawData != null)
                {
                    PointArray transformed = viewTransform.transform(rawData, true, closed);

                    // the transform may return more than two points, so make a line out of each pair of points
                    int segmentCount = transformed.length() - 1;
                    if(segmentCount == 1)
                    {
                        // only one segment between points, no for loop needed
                        Shape3D shape = Shape3D.makeLine(transformed.get(0, 0), transformed.get(1, 0), transformed.get(2, 0), transformed.get(0, 1), transformed.get(1, 1), transformed.get(2, 1));
                        if(shape != null)
                        {
                            shapes.addFirst(shape);
                        }
                    }
                    else
                    {
                        // more than one segment described by the points
                        for(int seg = 0; seg < segmentCount; seg++)
                        {
                            // Unlike the single-segment case, null shapes from makeLine are added
                            // here without a check.
                            shapes.addFirst(Shape3D.makeLine(transformed.get(0, seg), transformed.get(1, seg), transformed.get(2, seg),
                                    transformed.get(0, seg + 1), transformed.get(1, seg + 1), transformed.get(2, seg + 1)));
                        }
                    }
                }
            }
        }
        return shapes;
    }

    /**
     * Makes a line segment between two points.
     *
     * @param data {@link PointArray} of points to draw a line to.
     * @param index Index within the set of points to draw the line at, and to draw a line to the next point (using
     * <code>index + 1</code>, wrapping around).
     * @return A {@link PointArray} describing a line segment drawn between two points, or <code>null</code> if there
     * is no distance between the two points.
     */
    private static PointArray makeLineSegment(PointArray data, int index)
    {
        int next = (index + 1) % data.length();

        float x0 = data.get(0, index);
        float x1 = data.get(0, next);
        float y0 = data.get(1, index);
        float y1 = data.get(1, next);
        // A two-dimensional array gets z 0.5 for both ends, so its lines lie in one plane.
        float z0 = (data.dimensionCount() > 2) ? data.get(2, index) : 0.5f;
        float z1 = (data.dimensionCount() > 2) ? data.get(2, next) : 0.5f;

        // Zero-length segments return null and the callers skip them.
        if(x0 == x1 && y0 == y1 && z0 == z1) // no distance between points !!
        {
            return null;
        }

        // 2-D point arrays get a constant value of 0.5 on the z-axis.

        // the return for the shapes require at least 3 dimensions
        float shape[][] = new float[Math.max(3, data.dimensionCount())][];
        shape[0] = new float[]{x0, x1};
        shape[1] = new float[]{y0, y1};
        shape[2] = new float[]{z0, z1};

        // fill any remaining dimensions with the values of the starting point
        for(int n = 3; n < data.dimensionCount(); n++)
        {
            shape[n] = new float[2];
            // Extra dimensions repeat the start point's value at both ends.
            Arrays.fill(shape[n], data.get(n, index));
        }

        return new PointArray(shape);
    }

    /**
     * Gets the {@link PointArray} describing the given <code>face</code> of a transformed segment: the points
     * <code>face</code>, <code>face + 1</code>, <code>length - face - 3</code> and <code>length - face - 2</code>.
     * Data with five or fewer points is returned unchanged.
     *
     * @param face The index of the face to build.
     * @param data The {@link PointArray} containing the transformed points.
     * @return A smaller {@link PointArray} of the data in <code>data</code> according to the
     * description of the method.
     */
    private static PointArray getBoundarySegmentFace(PointArray data, int face)
    {
        int accessVertex = 0;
        int pointCount = data.length();

        // Five or fewer points is the single-face outline and is used whole.
        if(pointCount <= 5)
        {
            return data;
        }

        float x0 = data.get(accessVertex, face);
        float x1 = data.get(accessVertex, face + 1);
        // Pairs point face with the mirror point from the end; for 8 points, face 0 uses points 0,
        // 1, 5 and 6.
        float x2 = data.get(accessVertex, pointCount - face - 3);
        float x3 = data.get(accessVertex, pointCount - face - 2);

        accessVertex = 1;
        float y0 = data.get(accessVertex, face);
        float y1 = data.get(accessVertex, face + 1);
        float y2 = data.get(accessVertex, pointCount - face - 3);
        float y3 = data.get(accessVertex, pointCount - face - 2);

        accessVertex = 2;
        float z0 = data.get(accessVertex, face);
        float z1 = data.get(accessVertex, face + 1);
        float z2 = data.get(accessVertex, pointCount - face - 3);
        float z3 = data.get(accessVertex, pointCount - face - 2);

        float[][] condensed = new float[][]{
                {x0, x1, x2, x3},
                {y0, y1, y2, y3},
                {z0, z1, z2, z3}
        };

        return new PointArray(condensed);
    }

    /**
     * Gets the outline edge for a face. The first face gets the edge from its fourth to its first point, the last
     * face the edge from its second to its third point; all other faces get an empty outline.
     *
     * @param face The index of the <code>face</code>, where <code>0 <= face < faceCount</code>.
     * @param segment The face points as returned by {@link #getBoundarySegmentFace(PointArray, int)}.
     * @param faceCount The current number of faces in this side.
     * @return A {@link PointArray} representing the outline path, empty for faces between the first and the last.
     */
    private static PointArray getBoundarySegmentOutline(int face, PointArray segment, int faceCount)
    {
        PointArray outline;
        // Only the outer edges of the first and last faces are outlined, so inner joins get no
        // edge line.
        if(face == 0)
        {
            float[] x = segment.getColumn(0);
            float[] y = segment.getColumn(1);
            float[] z = segment.getColumn(2);
            outline = new PointArray(new float[][]{
                    {x[3], x[0]},
                    {y[3], y[0]},
                    {z[3], z[0]}
            });
        }
        else if(face == faceCount - 1)
        {
            // the last face uses its second and third points
            float[] x = segment.getColumn(0);
            float[] y = segment.getColumn(1);
            float[] z = segment.getColumn(2);
            outline = new PointArray(new float[][]{
                    {x[1], x[2]},
                    {y[1], y[2]},
                    {z[1], z[2]}
            });
        }
        else
        {
            // Three empty rows make an outline with no points that still has three dimensions.
            outline = new PointArray(new float[3][0]);
        }

        return outline;
    }

    /**
     * Makes a closed five point outline for the segment from point <code>index</code> to the next point, extruded
     * along the axis given by the extrusion type.
     *
     * @param data {@link PointArray} of the path points.
     * @param index Index of the first point of the segment.
     * @param sideWidth The width of the extrusion.
     * @param extrudeToOrigin If <code>true</code>, extrude by half the width to each side, otherwise by the full
     * width to one side.
     * @param extrusionType The axis to extrude along.
     * @return The extruded segment, or <code>null</code> if there is no distance between the two points.
     */
    public static PointArray makeExtrudedSegment(PointArray data, int index, float sideWidth,
            boolean extrudeToOrigin, PathPrimitive.ExtrusionType extrusionType)
    {
        // The modulo lets the last index pair with point 0 for a closed path.
        int next = (index + 1) % data.length();

        float x0 = data.get(0, index);
        float x1 = data.get(0, next);
        float y0 = data.get(1, index);
        float y1 = data.get(1, next);
        float z0 = (data.dimensionCount() > 2) ? data.get(2, index) : 0.5f;
        float z1 = (data.dimensionCount() > 2) ? data.get(2, next) : 0.5f;

        if(x0 == x1 && y0 == y1 && z0 == z1) // no distance between points !!
        {
            return null;
        }

        // 2-D point arrays get a constant value of 0.5 on the z-axis.

        // the return for the shapes require at least 3 dimensions
        float shape[][] = new float[Math.max(3, data.dimensionCount())][];

        if(extrusionType == PathPrimitive.ExtrusionType.HEIGHT)
        {
            // Each outline has five points, the fifth repeating the first, so the polygon closes.
            shape[0] = new float[]{x0, x1, x1, x0, x0};
            shape[2] = new float[]{z0, z1, z1, z0, z0};
            if(extrudeToOrigin)
            {
                // Centred on the path; for y0 = 10 and width 4 the edge runs from 12 down to 8.
                shape[1] = new float[]{y0 + sideWidth / 2, y1 + sideWidth / 2, y1 - sideWidth / 2,
                        y0 - sideWidth / 2, y0 + sideWidth / 2};
            }
            else
            {
                // Extruded one way only; for y0 = 10 and width 4 the edge runs from 10 down to 6.
                shape[1] = new float[]{y0, y1, y1 - sideWidth, y0 - sideWidth, y0};
            }
        }
        else if(extrusionType == PathPrimitive.ExtrusionType.WIDTH)
        {
            shape[1] = new float[]{y0, y1, y1, y0, y0};
            shape[2] = new float[]{z0, z1, z1, z0, z0};
            if(extrudeToOrigin)
            {
                shape[0] = new float[]{x0 + sideWidth / 2, x1 + sideWidth / 2, x1 - sideWidth / 2,
                        x0 - sideWidth / 2, x0 + sideWidth / 2};
            }
            else
            {
                shape[0] = new float[]{x0, x1, x1 - sideWidth, x0 - sideWidth, x0};
            }
        }
        else if(extrusionType == PathPrimitive.ExtrusionType.DEPTH)
        {
            shape[0] = new float[]{x0, x1, x1, x0, x0};
            shape[1] = new float[]{y0, y1, y1, y0, y0};
            if(extrudeToOrigin)
            {
                shape[2] = new float[]{z0 + sideWidth / 2, z1 + sideWidth / 2, z1 - sideWidth / 2,
                        z0 - sideWidth / 2, z0 + sideWidth / 2};
            }
            else
            {
                shape[2] = new float[]{z0, z1, z1 - sideWidth, z0 - sideWidth, z0};
            }
        }

        // fill any remaining dimensions with the values of the starting point
        for(int n = 3; n < data.dimensionCount(); n++)
        {
            // Extra dimensions keep the start point's value at all five points.
            shape[n] = new float[5];
            Arrays.fill(shape[n], data.get(n, index));
        }

        return new PointArray(shape);
    }
}
