package com.qualara.vis.view.transform;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.qualara.vis.util.PointArray;

/** Parallel coordinates and the partial transform of axes drawn outside the coordinate system. */
public class AxisTransformRulesTest {

    @Test
    public void parallelCoordinatesTurnEachPointIntoALineAcrossTheAxes() throws Exception {
        // Three dimensions; each row of the input is a dimension and each column is a point, here
        // two points.
        ParallelTransform t = new ParallelTransform(3);
        PointArray in = new PointArray(new float[][] { { 0.2f, 0.9f }, { 0.5f, 0.1f }, { 1f, 0f } });
        PointArray out = t.transform(in, false, false);
        // 2 points × 3 axes = 6 vertices, plus one NaN row that breaks the line between them.
        assertEquals(7, out.length());
        // point 0 runs over the axes at x = 0.1, 0.5, 0.9 (inside a margin of 0.1) at the heights of its values
        assertEquals(0.1f, out.get(0, 0), 1e-6);
        assertEquals(0.5f, out.get(0, 1), 1e-6);
        assertEquals(0.9f, out.get(0, 2), 1e-6);
        assertEquals(0.5f, out.get(1, 1), 1e-6);
        assertEquals(Float.NaN, out.get(0, 3), 0); // a break: point 0's line does not run on to point 1's
        // Heights map in the same way: point 1's first value 0.9 becomes 0.1 + 0.8 × 0.9 = 0.82.
        assertEquals(0.82f, out.get(1, 4), 1e-6); // point 1 starts at row 4
        // back from the screen: a point on an axis gives that dimension's value only
        PointArray back = t.inverseTransform(out);
        // Row 5 is point 1 on axis 1, where its value is 0.1; the other dimensions come back as
        // NaN.
        assertEquals(0.1f, back.get(1, 5), 1e-6);
        assertEquals(Float.NaN, back.get(0, 5), 0);
        // the axis of dimension 1 stands at x = 0.5 with its values running up it
        PointArray axis = t.getAxisVersion(1).transform(
                new PointArray(new float[][] { { 0, 0 }, { 0, 1 } }), false, false);
        assertEquals(0.5f, axis.get(0, 0), 1e-6);
        assertEquals(0.5f, axis.get(0, 1), 1e-6);
        // Values 0 and 1 go to the heights 0.1 and 0.9, inside the same margin.
        assertEquals(0.9f, axis.get(1, 1), 1e-6);
    }

    @Test
    public void partialTransformKeepsThePlaceAcrossTheAxis() throws Exception {
        OurAffineTransform scale = new OurAffineTransform();
        scale.translate(10, 20);
        scale.scale(100, 50);
        PartialTransform t = new PartialTransform(scale, 1, 1);
        PointArray out = t.transform(new PointArray(new float[][] { { 0.5f }, { -0.2f } }), false, false);
        // 10 + 100 × 0.5 = 60.
        assertEquals(60f, out.get(0, 0), 1e-4); // along the axis: transformed
        assertEquals(-0.2f, out.get(1, 0), 1e-6); // across it: untouched
        assertEquals(0.5f, t.inverseTransform(out).get(0, 0), 1e-4);
        // a transposed axis: its y place goes to x
        PointArray turned = new PartialTransform(scale, 0, 1).transform(
                new PointArray(new float[][] { { 0.5f }, { 0.3f } }), false, false);
        // Here the value across the axis, 0.3, lands untouched in the x row.
        assertEquals(0.3f, turned.get(0, 0), 1e-6);
    }
}
