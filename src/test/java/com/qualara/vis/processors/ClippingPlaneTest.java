package com.qualara.vis.processors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.qualara.vis.util.PointArray;

/** The planes the 3-D processors sort and cut shapes with. */
public class ClippingPlaneTest {

    private static PointArray square(float z) {
        return new PointArray(new float[][] { { 0, 1, 1, 0 }, { 0, 0, 1, 1 }, { z, z, z, z } });
    }

    @Test
    public void frontPlaneHoldsTheViewerSideAndCutsSegmentsOnIt() {
        ClippingPlane front = ClippingPlane.makeClippingPlane(square(5), true);
        assertTrue(front.inside(new float[] { 0, 0, 10 }));
        assertFalse(front.inside(new float[] { 0, 0, 0 }));
        assertTrue(front.getComplement().inside(new float[] { 0, 0, 0 }));
        // The plane is z = 5 and the segment runs from z 0 to 10, so the cut is halfway: x 0→2
        // gives 1, and the fourth value 7→9 gives 8.
        float[] cut = front.intersect(new float[] { 0, 0, 0, 7 }, new float[] { 2, 0, 10, 9 });
        assertEquals(1, cut[0], 1e-6);
        assertEquals(5, cut[2], 1e-6);
        assertEquals(8, cut[3], 1e-6); // every dimension is interpolated
    }

    @Test
    public void sameSurfaceGivesEqualPlanesAndALineOneThroughIt() {
        ClippingPlane back = ClippingPlane.makeClippingPlane(square(5), false);
        PointArray reversed = new PointArray(new float[][] { { 0, 1, 1, 0 }, { 1, 1, 0, 0 }, { 5, 5, 5, 5 } });
        // The reversed list runs round the same square the other way, yet the planes match; the
        // viewer flag sets the side, not the point order.
        assertTrue(back.equals(ClippingPlane.makeClippingPlane(reversed, false), 1e-4));
        assertFalse(back.equals(ClippingPlane.makeClippingPlane(reversed, true), 1e-4));
        // a line (as an axis) gets the plane through it that faces the viewer: the 3-D sort orders every object by a plane
        ClippingPlane line = ClippingPlane.makeClippingPlane(new PointArray(new float[][] { { 0, 1, 2 }, { 0, 1, 2 }, { 0, 0, 0 } }), true);
        // Points on the line lie on the plane (value 0), and a point raised toward z = 10 counts
        // as inside.
        assertEquals(0, line.planeValue(2, 2, 0), 1e-6);
        assertTrue(line.inside(new float[] { 1, 1, 10 }));
    }
}
