package com.qualara.vis.model.coordinates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.view.transform.Transform;

import java.awt.Dimension;

import org.junit.Test;

/**
 * How the coordinate layers map unit-square points: the fish-eye lens, the oblique shear, the
 * rectangular depth offset, the quarter turn, the order of the layers and
 * polar arcs.
 */
public class CoordinateMappingTest {

    private static final Dimension PANEL = new Dimension(400, 300);

    private static PointArray points(float[]... columns) {
        return new PointArray(columns);
    }

    @Test
    public void theFishEyeMagnifiesTheMiddleAndKeepsTheEdges() throws Exception {
        FishEyeCoordinates fishEye = new FishEyeCoordinates(new BaseCoordinates(2),
                new com.qualara.vis.specification.coordinate.FishEyeTransformSpecification());
        // distortion 3: a distance r from the centre becomes 4r / (3r + 1)
        assertEquals(0.5, fishEye.lens(0.5, false), 1e-9);
        // The edges stay put: r = 1 gives 4 / 4 = 1.
        assertEquals(1.0, fishEye.lens(1.0, false), 1e-9);
        // 0.6 lies 0.2 half-widths from the centre. 4 × 0.2 / 1.6 = 0.5 half-widths, which is
        // 0.75.
        assertEquals((1 + 4 * 0.2 / 1.6) / 2, fishEye.lens(0.6, false), 1e-9);
        // With true the lens is inverted, bringing 0.75 back to 0.6.
        assertEquals(0.6, fishEye.lens(fishEye.lens(0.6, false), true), 1e-9);
    }

    @Test
    public void obliqueAxesShearXByTheHeightAndShrinkToFit() throws Exception {
        ObliqueCoordinates oblique = new ObliqueCoordinates(new BaseCoordinates(2),
                new com.qualara.vis.specification.coordinate.ObliqueCoordinateSpecification());
        assertEquals(Math.PI / 4, oblique.getTheta(), 1e-9);
        Transform t = oblique.getTransform(PANEL, new Range(0, 1), new Range(0, 1), null);
        // The columns are x and y, giving the points (0,0), (1,0) and (0,1).
        PointArray p = t.transform(points(new float[] { 0, 1, 0 }, new float[] { 0, 0, 1 }), false, false);
        // y shears x by y·cos θ, so the sheared square is 1 + cos 45° ≈ 1.707 wide and is scaled
        // down by that.
        double width = 1 + Math.cos(Math.PI / 4);
        assertEquals(0, p.get(0, 0), 1e-6);
        assertEquals(1 / width, p.get(0, 1), 1e-6);
        // (0,1) goes to x ≈ 0.707 / 1.707 ≈ 0.414 and y = sin 45° ≈ 0.707.
        assertEquals(Math.cos(Math.PI / 4) / width, p.get(0, 2), 1e-6);
        assertEquals(Math.sin(Math.PI / 4), p.get(1, 2), 1e-6);
    }

    @Test
    public void depthMovesRightAndUpAndProjectsToTwoDimensions() throws Exception {
        com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification spec =
                new com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification();
        spec.setDx(0.25);
        spec.setDy(0.5);
        Coordinates c = Coordinates.makeChainedCoordinates(new BaseCoordinates(3), spec, false);
        assertTrue(c.projectsInto2D());
        PointArray p = c.getTransform(PANEL, null, null, null)
                .transform(points(new float[] { 1 }, new float[] { 1 }, new float[] { 1 }), false, false);
        // the back top right corner, a tenth of the panel from its edges (the room of the axes' labels)
        assertEquals(0.9, p.get(0, 0), 1e-6);
        assertEquals(0.9, p.get(1, 0), 1e-6);
    }


    /** @return the camera view of the 3-D box at the given angles (degrees) */
    private static Transform camera(double phi, double theta) throws Exception {
        com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification spec =
                new com.qualara.vis.specification.coordinate.RectangularCoordinateSpecification();
        spec.setPhi(phi);
        spec.setTheta(theta);
        return Coordinates.makeChainedCoordinates(new BaseCoordinates(3), spec, false).getTransform(PANEL, null, null, null);
    }

    @Test
    public void theCameraSeesTheFrontFaceNearestAndTheDepthRunningBackToTheRightAsTheObliqueView() throws Exception {
        // the floor's left edge, from the front (z = 0) to the back (z = 1): at a negative phi the back lies right
        PointArray p = camera(-30, 20).transform(points(new float[] { 0, 0 }, new float[] { 0, 0 }, new float[] { 0, 1 }), false, false);
        // The front point has the larger depth value.
        assertTrue(p.get(2, 0) > p.get(2, 1));
        // The back end lies to the right of the front and above it.
        assertTrue(p.get(0, 1) > p.get(0, 0) && p.get(1, 1) > p.get(1, 0));
    }


    @Test
    public void theCameraLeavesATenthOfThePanelAroundTheBoxAtASteepView() throws Exception {
        PointArray p = new PointArray(3, 8);
        for (int k = 0; k < 8; k++) {
            // The bits of k give the corners, bit 0 being x, bit 1 y and bit 2 z; k = 6 is (0, 1,
            // 1).
            p.set(0, k, k & 1);
            p.set(1, k, k >> 1 & 1);
            p.set(2, k, k >> 2);
        }
        camera(60, 40).transform(p, false, false);
        float highest = 0;
        for (int k = 0; k < 8; k++) {
            // Every corner stays inside the 0.1 margins left, right and at the bottom, to within
            // 1e-6.
            assertTrue(p.get(0, k) > 0.1 - 1e-6 && p.get(0, k) < 0.9 + 1e-6 && p.get(1, k) > 0.1 - 1e-6);
            highest = Math.max(highest, p.get(1, k));
        }
        // the box is as tall as the panel less the margins
        assertEquals(0.9, highest, 1e-6);
    }


    @Test
    public void aQuarterTurnPutsXWhereYWas() throws Exception {
        Coordinates c = Coordinates.makeChainedCoordinates(new BaseCoordinates(2),
                new com.qualara.vis.specification.coordinate.RotationTransformSpecification(), false);
        PointArray p = c.getTransform(PANEL, null, null, null).transform(points(new float[] { 1 }, new float[] { 0.5f }), false, false);
        // (1, 0.5) becomes (0.5, 1), so x now runs vertically.
        assertEquals(0.5, p.get(0, 0), 1e-6);
        assertEquals(1, p.get(1, 0), 1e-6);
        assertTrue(c.isXYTransposed());
        assertFalse(new BaseCoordinates(2).isXYTransposed());
    }

    @Test
    public void innerLayersApplyFirstAndPolarOutlinesBendIntoArcs() throws Exception {
        Coordinates transposed = Coordinates.makeChainedCoordinates(new BaseCoordinates(2),
                new com.qualara.vis.specification.coordinate.TransposeCoordinateSpecification(), false);
        Coordinates reflected = Coordinates.makeChainedCoordinates(transposed,
                new com.qualara.vis.specification.coordinate.ReflectionCoordinateSpecification(), false);
        // transposed first: (0.2, 0.7) becomes (0.7, 0.2), then x is reflected
        PointArray p = reflected.getTransform(PANEL, null, null, null).transform(points(new float[] { 0.2f }, new float[] { 0.7f }), false, false);
        // x is reflected after the transpose: 1 − 0.7 = 0.3.
        assertEquals(0.3, p.get(0, 0), 1e-6);
        assertEquals(0.2, p.get(1, 0), 1e-6);
        // a bar from angle 0 to a quarter turn: its two edges across the angle get 18 pieces each
        PointArray bar = points(new float[] { 0, 0.25f, 0.25f, 0 }, new float[] { 0, 0, 1, 1 });
        // The count is read as the first corner, 18 points along the edge at y = 0, the corner at
        // (0.25, 1), then 18 along the edge at y = 1.
        assertEquals(1 + 18 + 1 + 18, PolarCoordinates.subdivide(bar).length());
    }
}
