/*
 * Checks the geometry that drawn shapes are built from. AreaMaker turns pairs of start and end
 * points into closed outlines and treats missing values as gaps, interpolation or wings.
 * LineClipper keeps the part of a line inside the cell, and PathLine widens a line by a width
 * given at each point. ShapeUtilities measures areas and reads back points, a 3D polygon under a
 * map projection keeps its corners, and Boundary tests whether a path lies inside a rectangle. The
 * only thing the tests share is the area helper.
 */
package com.qualara.vis.view.primitives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;

import com.qualara.vis.model.elementTable.GeometryTable;
import com.qualara.vis.specification.element.BreakRepresentationType;
import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.renderers.Renderer;
import com.qualara.vis.view.renderers.RendererContext;
import com.qualara.vis.view.styles.Style;
import com.qualara.vis.view.transform.LambertConicConformalProjection;

/** The outlines areas and variable-width lines are drawn from. */
public class AreaAndPathOutlineTest {

    /** Positions x = 0..n-1, each a pair: start y = 0, end y = tops[k] (NaN for missing). */
    private static PointArray area(float... tops) {
        // Row 0 holds x and row 1 holds y. Position k takes columns 2k (start) and 2k+1 (end).
        float[][] d = new float[2][tops.length * 2];
        for (int k = 0; k < tops.length; k++) {
            d[0][2 * k] = k;
            d[0][2 * k + 1] = k;
            // A missing top also makes the start NaN, so the whole position counts as missing.
            d[1][2 * k] = Float.isNaN(tops[k]) ? Float.NaN : 0;
            d[1][2 * k + 1] = tops[k];
        }
        return new PointArray(d);
    }

    @Test
    public void areaRunsAlongTheStartsAndBackAlongTheEndsAndBreaksAtGaps() {
        Boundary one = new AreaMaker(true, null, false, false).makeBoundaries(area(1, 2, 3));
        List<PointArray> paths = one.getPoints();
        assertEquals(1, paths.size());
        PointArray p = paths.get(0);
        // The outline runs along the starts at y 0 from x 0 to 2, then back along the ends 3, 2, 1
        // from x 2 to 0.
        float[][] expected = { { 0, 1, 2, 2, 1, 0 }, { 0, 0, 0, 3, 2, 1 } };
        for (int i = 0; i < 6; i++) {
            assertEquals(expected[0][i], p.get(0, i), 0);
            assertEquals(expected[1][i], p.get(1, i), 0);
        }
        float nan = Float.NaN;
        // GAP splits the outline at the missing x = 2, while INTERPOLATE joins it into one.
        assertEquals(2, new AreaMaker(true, BreakRepresentationType.GAP, false, false)
                .makeBoundaries(area(1, 2, nan, 3, 4)).getPoints().size());
        assertEquals(1, new AreaMaker(true, BreakRepresentationType.INTERPOLATE, false, false)
                .makeBoundaries(area(1, 2, nan, 3, 4)).getPoints().size());
        // wings reach a quarter of the way into the gap from x = 1 to x = 3
        List<PointArray> winged = new AreaMaker(true, BreakRepresentationType.WINGS, false, false)
                .makeBoundaries(area(1, 2, nan, 3, 4)).getPoints();
        assertEquals(2, winged.size());
        // The gap spans 2, and a quarter of it is 0.5. The first wing therefore ends at 1 + 0.5 =
        // 1.5 and the second starts at 3 − 0.5 = 2.5.
        assertEquals(1.5f, winged.get(0).get(0, 2), 1e-6);
        assertEquals(2.5f, winged.get(1).get(0, 0), 1e-6);
    }

    @Test
    public void negativeIntervalsShrinkToTheStartWithTheCrossingInsertedUnlessAllowed() {
        // The first flag is false, so the end −2 may not lie below its start 0.
        PointArray p = new AreaMaker(false, null, false, false).makeBoundaries(area(2, -2)).getPoints().get(0);
        // starts (0,0) (0.5,0) (1,0), then ends back: (1,0) clamped, crossing (0.5,0), (0,2)
        float maxEndBeyondX05 = 0;
        // The line from (0,2) to (1,−2) crosses y 0 at x 0.5. Past that point every end must be
        // clamped to 0, and no y may be negative.
        for (int i = 0; i < p.length(); i++) {
            assertTrue(p.get(1, i) >= 0);
            if (p.get(0, i) > 0.5f) {
                maxEndBeyondX05 = Math.max(maxEndBeyondX05, p.get(1, i));
            }
        }
        assertEquals(0, maxEndBeyondX05, 0);
        PointArray allowed = new AreaMaker(true, null, false, false).makeBoundaries(area(2, -2)).getPoints().get(0);
        // When the flag allows it, no crossing is inserted: (0,0) (1,0) (1,−2) (0,2), with index 2
        // holding the −2.
        assertEquals(4, allowed.length());
        assertEquals(-2, allowed.get(1, 2), 0);
    }

    @Test
    public void lineCrossingTheCellFromOutsideToOutsideKeepsThePartInside() {
        // from x = -1 to x = 2 at y = 0.5: the part from the left edge to the right edge stays
        List<PointArray> clipped = new LineClipper()
                .clip(new PointArray(new float[][] { { -1, 2 }, { 0.5f, 0.5f } })).getPoints();
        assertEquals(1, clipped.size());
        PointArray p = clipped.get(0);
        // Only the two edge points remain, which places the cell at x 0 to 1.
        assertEquals(2, p.length());
        assertEquals(0, p.get(0, 0), 1e-5);
        assertEquals(1, p.get(0, 1), 1e-5);
    }

    @Test
    public void variableWidthLineIsARibbonOfHalfItsWidthOnEachSide() {
        Boundary lines = new Boundary();
        // x, y and the full width in the last dimension
        lines.add(new PointArray(new float[][] { { 0, 10, 20 }, { 5, 5, 5 }, { 2, 4, 6 } }));
        // Half widths of 1, 2 and 3 lie on either side of y 5, which gives y 2 to 8. At x 10 the
        // top is at 7, so 6.9 is inside. At x 1 the width is 2.2, so the top is at 6.1 and 6.9 is
        // outside.
        Shape ribbon = PathLine.makePath(lines);
        Rectangle2D b = ribbon.getBounds2D();
        assertEquals(0, b.getMinX(), 1e-6);
        assertEquals(20, b.getMaxX(), 1e-6);
        assertEquals(2, b.getMinY(), 1e-6);
        assertEquals(8, b.getMaxY(), 1e-6);
        assertTrue(ribbon.contains(10, 6.9));
        assertFalse(ribbon.contains(1, 6.9)); // only 1 wide at the start
    }

    @Test
    public void areaOfTwoSeparateRectanglesIsTheSumOfTheirAreas() {
        Path2D.Float two = new Path2D.Float(new Polygon(new int[] { 0, 10, 10, 0 }, new int[] { 0, 0, 10, 10 }, 4));
        two.append(new Polygon(new int[] { 20, 40, 40, 20 }, new int[] { 0, 0, 5, 5 }, 4), false);
        // append with false keeps two subpaths: 10 × 10 + 20 × 5 = 200.
        assertEquals(200, ShapeUtilities.getArea(two), 1e-6);
    }

    @Test
    public void a3DPolygonKeepingStraightLinesHasStraightEdgesOnTheFaceInFront() throws Exception {
        // Every call on this table returns null.
        GeometryTable table = (GeometryTable) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { GeometryTable.class }, (proxy, method, args) -> null);
        PolygonPrimitive polygon = new PolygonPrimitive(null, new PointArray[] { new PointArray(new float[][] { { 0, 1, 1, 0 }, { 0, 0, 1, 1 } }) },
                new Renderer[0], table, new Rectangle2D.Float(0, 0, 1, 1), true);
        // The projection covers longitudes −180 to 180 and latitudes 20 to 70 on a 400 × 400
        // output.
        polygon.setTransforms(new LambertConicConformalProjection(new Dimension(400, 400), new Range(-180, 180), new Range(20, 70)), null);
        polygon.set3D(0);
        RendererContext context = new RendererContext(Style.getDefaultStyle(), 1, true, null, false);
        context.setDepth(0.2f);
        // prepare runs after the transforms, 3D and depth are set, and before getShape reads the
        // result.
        polygon.prepare(context);
        // the face in front, built on either side, keeps the four corners alone, as a flat polygon does
        assertEquals(4, ShapeUtilities.getPoints(polygon.getShape(0, context), 0.5)[0].length);
    }

    @Test
    public void pathsBuiltSegmentBySegmentCountForInside() {
        Boundary b = new Boundary();
        // Both points lie outside the unit square, and endSegment closes the path before inside is
        // asked.
        b.addToSegment(new float[] { 2, 2 });
        b.addToSegment(new float[] { 3, 3 });
        b.endSegment();
        assertFalse(b.inside(new Rectangle2D.Float(0, 0, 1, 1)));
    }
}
