/*
 * Builds and labels filled area shapes for a path primitive. makeBasicShape turns a point array
 * into boundaries with AreaMaker, clips them to the cell with AreaClipper when domain clipping is
 * on, optionally builds 3D caps and extrusions, and draws each boundary piece as a closed subpath
 * of one GeneralPath, cached per point array. Point arrays hold two columns per data row, which
 * makeGraphicPieces and makePiece rely on when splitting the area where renderer values change. A
 * single label is placed inside the largest inner polygon of the shape, either near a point picked
 * from the label location or in a rectangle grown around the deepest interior point.
 */
package com.qualara.vis.view.primitives;

import com.qualara.vis.Identifier;
import com.qualara.vis.ItemInfo;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.exception.VisualizationInternalException;
import com.qualara.vis.model.CasedPointArray;
import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.processors.ExtrudedShape3D;
import com.qualara.vis.processors.GraphicsProcessor;
import com.qualara.vis.processors.Shape3D;
import com.qualara.vis.specification.element.BreakRepresentationType;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.RectangleUtilities;
import com.qualara.vis.view.renderers.LabelRendererContext;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.LabelLocation;
import com.qualara.vis.view.text.TextUtility;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

public class AreaPrimitive extends PathPrimitive
{
    public AreaPrimitive(Identifier id, Renderer[] renderers,
                         boolean allowNegativeIntervals, GeometryTable table,
                         Rectangle2D bounds, BreakRepresentationType breakRepresentation,
                         boolean respectDiscontinuity, boolean respectCategoryJumps,
                         boolean straightLines, float[] smoothParams)
            throws VisualizationInternalException
    {
        super(id, table, renderers, bounds, breakRepresentation, respectDiscontinuity, false, respectCategoryJumps, straightLines, smoothParams, true);
        this.allowNegativeIntervals = allowNegativeIntervals;
    }

    @Override
    public boolean isFillable()
    {
        return true;
    }

    @Override
    protected LabelLocation getAutoLabelLocation()
    {
        return autoLocation;
    }

    @Override
    protected GeneralPath makeBasicLabelShape(
        com.qualara.vis.util.PointArray points, RendererContext rendererContext,
        boolean smallOffset) {
        // With several labels and a small offset, two extra columns are appended. They are copies
        // of columns 0 and 1 of the backing array shifted by 0.1 in every dimension, which gives
        // the label shape a small width.
        if (smallOffset && (getLabelsCounts() > 1)) {
            float[][] smallWidthPoints = new float[points.dimensionCount()][points.length() + 2];
            PointArray nSmallWidth = new PointArray(smallWidthPoints);
            for (int i = 0; i < points.dimensionCount(); i++) {
                nSmallWidth.fillFrom(points);
                smallWidthPoints[i][points.length()] = smallWidthPoints[i][0] + 0.1f;
                smallWidthPoints[i][points.length() + 1] = smallWidthPoints[i][1] + 0.1f;
            }
            return makeBasicShape(nSmallWidth, rendererContext);
        }

        return makeBasicShape(points, rendererContext);
    }

    @Override
    protected GeneralPath makeBasicShape(PointArray points, RendererContext rendererContext)
    {
        // A cache hit returns the same path without rebuilding, and shapes3D then stays as the
        // earlier build left it; the WeakHashMap drops an entry once its point array is no longer
        // reachable elsewhere.
        GeneralPath cached = builtShapes.get(points);
        if (null != cached) {
            return cached;
        }

        AreaMaker maker = new AreaMaker(allowNegativeIntervals, breakType, respectDiscontinuities, closed);
        Boundary process = maker.makeBoundaries(points);
        // Clipping happens before the 3D and 2D shapes are made, so both use the clipped outline.
        if (isDomainClip()) {
            AreaClipper clipper = new AreaClipper();
            process = clipper.clip(process);
        }

        float depth = rendererContext.getDepth();
        // 3D shapes are rebuilt only for a positive depth, into a new list each time.
        if (is3D() && rendererContext.getDepth() > 0) {
            shapes3D = new LinkedList<Shape3D>();
            for (PointArray proc : process) {
                // When dimension 2 is constant, the area lies in one depth plane, and caps are
                // placed at depthValue ± depth/2 around an extrusion of the given depth; without a
                // third dimension the plane is taken as 0.5.
                if (constantValueOnDimension(points, 2)) {
                    float depthValue = (proc.dimensionCount() > 2) ? proc.get(2, 0) : 0.5f;
                    shapes3D.add(Shape3D.makeShapeAtConstantValue(proc, depthValue - depth / 2,
                                                                  transform, closed, true, 2));
                    shapes3D.addAll(ExtrudedShape3D.makeExtrudedShapes(proc, transform, depth, true, false, ExtrusionType.DEPTH));
                    shapes3D.add(Shape3D.makeShapeAtConstantValue(proc, depthValue + depth / 2,
                                                                  transform, closed, true, 2));

                } else if (constantValueOnDimension(points, 0)) {
                    // When dimension 0 is constant, the width from getWidth takes the role of
                    // depth, and the caps sit at x ± width/2.
                    float offset = getWidth(points);
                    float depthValue = proc.get(0, 0);
                    shapes3D.add(Shape3D.makeShapeAtConstantValue(proc, depthValue + offset / 2,
                                                                  transform, closed, true, 0));
                    shapes3D.addAll(ExtrudedShape3D.makeExtrudedShapes(proc, transform, offset, true, closed, ExtrusionType.WIDTH));
                    shapes3D.add(Shape3D.makeShapeAtConstantValue(proc, depthValue - offset / 2,
                                                                  transform, closed, true, 0));
                } else 
                    shapes3D.addAll(ExtrudedShape3D.makeExtrudedShapes(proc, transform, 0f, true, closed, ExtrusionType.DEPTH));
            }
        }

        GeneralPath shape = new GeneralPath();
        for (PointArray proc : process) {
            // Each piece is transformed separately, and ensureNotHuge is called before its
            // coordinates reach the path.
            PointArray xfp = transform.transform(proc, !preserveStraightLines, closed);
            ensureNotHuge(xfp);
            shape.moveTo(xfp.get(0, 0), xfp.get(1, 0));
            for (int i = 1; i < xfp.length(); i++) {
                shape.lineTo(xfp.get(0, i), xfp.get(1, i));
            }
            // Closing each subpath makes every boundary piece a separate filled region of the one
            // path.
            shape.closePath();
        }

        builtShapes.put(points, shape);
        return shape;
    }

    @Override
    protected Map<Integer, CasedPointArray> makeGraphicPieces(
        CasedPointArray casedPoints, GeometryTable geometryTable, Renderer[] renderers)
        throws VisualizationException {
        // Returns pieces keyed by the data row where each starts; with no rows the map is empty,
        // and with no renderers the whole array is one piece at key 0.
        Map<Integer, CasedPointArray>map = new HashMap<Integer, CasedPointArray>();
        if(casedPoints.getRows().getLength()<1)return map;
        if(renderers.length==0){
            map.put(0,casedPoints);
            return map;
        }
        int [] aIndex=getAestheticIndices(renderers);
        int lastChange=0;
        double []prevValues=new double[renderers.length];
        setRendererValues(prevValues,0,geometryTable,aIndex);
        double []newValues=new double[renderers.length];
        // There are two columns per data row, so an array of 8 columns has 4 rows.
        int length=casedPoints.getPoints().length()/2;
        for(int n=1;n<length;n++)
        {
            setRendererValues(newValues,n,geometryTable,aIndex);
            // A new piece starts where any renderer value changes. For 4 rows whose values change
            // at row 2, the map holds rows 0 to 2 at key 0 and rows 2 to 3 at key 2; row n ends
            // one piece and starts the next, so adjacent pieces meet without a gap.
            if(differing(prevValues,newValues))
            {
                map.put(lastChange,makePiece(casedPoints,lastChange,n,true));
                lastChange=n;
                // newValues becomes the reference, and a fresh array is allocated so the next row
                // does not overwrite it.
                prevValues=newValues;
                newValues=new double[renderers.length];
            }
        }
        // The last piece runs from lastChange to the final row.
        if(lastChange==length)
            map.put(lastChange,casedPoints);
        else
            map.put(lastChange,makePiece(casedPoints,lastChange,length-1,false));
        return map;
    }

    @Override
    protected CasedPointArray makePiece(CasedPointArray cpi, int first, int last, boolean moveFinal)
    {
        // Copies both columns of each data row from first to last, ends included, so the piece has
        // (last - first + 1) * 2 columns; table rows are taken from the cased rows of each data
        // row.
        PointArray pa=new PointArray(cpi.getPoints().dimensionCount(),(last - first+1) * 2);
        int[][] indices=new int[(last - first+1) * 2][];
        for(int n=0;n<=last-first;n++)
        {
            for(int m=0;m<cpi.getPoints().dimensionCount();m++)
            {
                pa.set(m,n*2,cpi.getPoints().get(m,(first+n)*2));
                pa.set(m,n*2+1,cpi.getPoints().get(m,(first+n)*2+1));
            }
            indices[n]=cpi.getRows().getTableRows(first+n);
        }
        return new CasedPointArray(pa,cpi.getRows().make(indices));
    }

    @Override
    protected void drawSingleLabel(GraphicsProcessor p, ItemInfo itemInfo, AString labelString, AString[] labelValues, LabelRendererContext labelRend, Shape originalShape, int[] caseRow, TextUtility textParams, float[] dimValues, Point2D pivot, int dataPoint, RendererContext renderFloat)
    {
        // With several labels, the inherited placement is used.
        if(getLabelsCounts()>1){
            super.drawSingleLabel(p,itemInfo,labelString,labelValues,labelRend,originalShape,caseRow,textParams,dimValues,pivot,dataPoint,renderFloat);
            return;
        }
        
        // The label is placed inside the largest inner polygon, and no label is drawn when there
        // is none.
        Shape adjustedShape = ShapeUtilities.getLargestInnerPolygon(originalShape, 3.0);
        if (adjustedShape == null) {
            return;
        }

        LabelLocation loc = textParams.getLabelLocation();
        // For where code 600, the centroid is moved half the bounds width or height toward a side
        // when the x or y location is 0 or 2, and left in place for other values. The label is
        // then anchored in a 1-by-1 square at the nearest point of the shape.
        if(loc.getWhere()==600)
        {
            Rectangle2D bounds=adjustedShape.getBounds2D();
            Point2D.Double centroid=RectangleUtilities.getCentroid(adjustedShape);
            if(loc.getX()==0)
                centroid.x-=bounds.getWidth()/2;
            if(loc.getX()==2)
                centroid.x+=bounds.getWidth()/2;
            if(loc.getY()==0)
                centroid.y-=bounds.getHeight()/2;
            if(loc.getY()==2)
                centroid.y+=bounds.getHeight()/2;
            Point2D anchor=ShapeUtilities.getPointClosestTo(adjustedShape,centroid);
            adjustedShape=new Rectangle2D.Double(anchor.getX()-.5,anchor.getY()-.5,1,1);
        }
        else
        {
            // Otherwise the label gets a rectangle grown around the interior point farthest from
            // the edge; if no such point is found, the inner polygon is used as is.
            Point2D anchorPoint = getInnerMostPoint(adjustedShape);
            if (anchorPoint != null) {
                adjustedShape = expandToFit(anchorPoint, adjustedShape);
            }
        }
        basicDrawLabel(p, itemInfo, labelString, labelValues, labelRend, adjustedShape, caseRow, textParams, dimValues, pivot, renderFloat, dataPoint);
    }

    /**
     * Starts from a square centred on the anchor whose side is twice the anchor's distance to the
     * shape. One copy grows sideways only and another grows in both directions, each by
     * GROWTH_RATE while the shape still contains it, and the copy with the larger area is
     * returned. With a distance of 10 the seed is 20 by 20; if the seed itself is not contained,
     * it is returned unchanged.
     */
    private Shape expandToFit(Point2D anchorPoint, Shape originalShape)
    {
        double radius = ShapeUtilities.distance(originalShape, anchorPoint.getX(), anchorPoint.getY());
        Rectangle2D seedRect = new Rectangle2D.Double(anchorPoint.getX() - radius, anchorPoint.getY() - radius,
                                                      radius * 2, radius * 2);

        Rectangle2D horizFit = (Rectangle2D) seedRect.clone();
        while (originalShape.contains(RectangleUtilities.expand(horizFit, GROWTH_RATE, 0))) {
            horizFit = RectangleUtilities.expand(horizFit, GROWTH_RATE, 0);
        }

        Rectangle2D bestFit = (Rectangle2D) seedRect.clone();
        while (originalShape.contains(RectangleUtilities.expand(bestFit, GROWTH_RATE, GROWTH_RATE))) {
            bestFit = RectangleUtilities.expand(bestFit, GROWTH_RATE, GROWTH_RATE);
        }

        if ((horizFit.getWidth() * horizFit.getHeight()) > (bestFit.getWidth() * bestFit.getHeight())) {
            bestFit = horizFit;
        }

        return bestFit;
    }

    /**
     * Coarse-to-fine grid search: each pass samples at a step, narrows the search to a square two
     * steps wide around the best point, and divides the step by 5 with rounding, until the step is
     * 2 or less. For bounds of 200 by 100 the steps are 40 and 8, and then round(1.6) = 2 ends the
     * loop. A shape whose larger side is below 15 gets no pass and yields null, and each pass
     * replaces the result, even with null.
     */
    private Point2D getInnerMostPoint(Shape targetShape)
    {
        Point anchorPoint = null;

        Rectangle targetBounds = targetShape.getBounds();
        int xIncrement = Math.max(targetBounds.width, targetBounds.height) / 5;        
        while ((xIncrement > 2)) {
            anchorPoint = findInner(targetShape, targetBounds, xIncrement);
            if (anchorPoint != null) {
                targetBounds = new Rectangle(anchorPoint.x - xIncrement,
                                             anchorPoint.y - xIncrement, 2 * xIncrement, 2 * xIncrement);
            }
            xIncrement = (int)Math.round(xIncrement / 5.0);
        }        
        return anchorPoint;
    }

    /**
     * Samples grid points starting one step in from the top-left corner, up to but not including
     * the far edges, and keeps the contained point with the greatest distance to the shape. Ties
     * keep the first point found, and null means no contained point had a positive distance.
     */
    private Point findInner(Shape originalShape, Rectangle targetBounds, int xIncrement)
    {
        Point anchorPoint = null;
        double maxDist = 0;
        for (int y = targetBounds.y + xIncrement; y < targetBounds.y + targetBounds.height; y += xIncrement) {
            for (int x = targetBounds.x + xIncrement; x < targetBounds.x + targetBounds.width; x += xIncrement) {
                if (originalShape.contains(x, y)) {
                    double dist = ShapeUtilities.distance(originalShape, x, y);
                    if (dist > maxDist) {
                        maxDist = dist;
                        anchorPoint = new Point(x, y);
                    }
                }
            }
        }
        return anchorPoint;
    }

    /**
     * Built paths, keyed by the point array they came from and held weakly.
     */
    private final Map<PointArray, GeneralPath> builtShapes =
            new WeakHashMap<PointArray, GeneralPath>();

    private final boolean allowNegativeIntervals;

    /**
     * Shared label location returned by getAutoLabelLocation.
     */
    private final static LabelLocation autoLocation=new LabelLocation(
        1,1,700,null,false);

    /**
     * Amount passed to RectangleUtilities.expand on each growth step in expandToFit.
     */
    private static final int GROWTH_RATE = 2;
}
