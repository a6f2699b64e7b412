package com.qualara.vis.view.transform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

import org.junit.Test;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;

/** Chained transforms, and a map projection through the transform base. */
public class TransformRulesTest {

    @Test
    public void chainAppliesTheInnerTransformFirstAndInvertsBackwards() throws Exception {
        OurAffineTransform scale = new OurAffineTransform();
        scale.scale(2, 3);
        OurAffineTransform shift = new OurAffineTransform();
        shift.translate(1, 1);
        // the shift runs first, then the scale: (1, 1) -> (2, 2) -> (4, 6)
        Transform chained = scale.chain(shift);
        PointArray p = chained.transform(new PointArray(new float[][] { { 1 }, { 1 }, { 7 } }), false, false);
        assertEquals(4, p.get(0, 0), 1e-6);
        assertEquals(6, p.get(1, 0), 1e-6);
        assertEquals(7, p.get(2, 0), 1e-6); // dimensions past y ride along
        p = chained.inverseTransform(p);
        assertEquals(1, p.get(0, 0), 1e-6);
        assertEquals(1, p.get(1, 0), 1e-6);
        assertSame(shift, IdentityTransform.IDENTITY.chain(shift));
    }

    @Test
    public void mercatorPutsTheRangeCentreInTheMiddleAndCannotBeClipped() throws Exception {
        Dimension2D cell = new java.awt.Dimension(400, 400);
        MercatorProjection mercator = new MercatorProjection(cell, new Range(-10, 10), new Range(40, 60));
        // data arrive in 0..1 of each range
        Point2D centre = mercator.transformPoint(new Point2D.Float(0.5f, 0.5f));
        assertEquals(0.5, centre.getX(), 1e-4);
        assertFalse(mercator.canClip());
        float[] bounds = mercator.getAxesBoundsInZeroToOneUnits();
        assertEquals(4, bounds.length);
        // the longitude range fills less than the cell: the bounds lie inside 0..1, centred
        assertEquals(1 - bounds[2], bounds[0], 1e-4);
    }

    @Test
    public void lambertOnLatitudesSymmetricAboutTheEquatorPutsTheRangeCentreInTheMiddle() {
        LambertConicConformalProjection lambert = new LambertConicConformalProjection(new java.awt.Dimension(400, 400),
                new Range(-30, 30), new Range(-30, 30));
        Point2D centre = lambert.transformPoint(new Point2D.Float(0.5f, 0.5f));
        assertEquals(0.5, centre.getX(), 1e-4);
        assertEquals(0.5, centre.getY(), 0.1);
    }

    @Test
    public void lambertAroundTheWorldKeepsItsWidestParallelInTheSquare() {
        LambertConicConformalProjection lambert = new LambertConicConformalProjection(new java.awt.Dimension(400, 400),
                new Range(-180, 180), new Range(20, 70));
        // the cone angle of half the span passes ninety degrees: the parallel at 20 is widest between the corners
        for (int i = 0; i <= 100; i++) {
            double x = lambert.transformPoint(new Point2D.Float(i / 100f, 0)).getX();
            assertTrue(String.valueOf(x), x > -1e-4 && x < 1 + 1e-4);
        }
    }

    @Test
    public void winkelTripelKeepsTheLatitudeOnTheCentralMeridian() {
        WinkelTripelProjection winkel = new WinkelTripelProjection(new java.awt.Dimension(400, 400),
                new Range(-180, 180), new Range(-90, 90));
        // at longitude 0, alpha is the latitude, so y is the latitude in radians
        Point2D.Float map = winkel.convertToMapCoordinates(0, 60);
        assertEquals(0, map.x, 1e-6);
        assertEquals(Math.toRadians(60), map.y, 1e-6);
    }

    @Test
    public void sameRatioShrinksTheStretchedDimensionAndCentresIt() {
        // equal data ranges on a panel twice as wide as high: x gets half the width, centred
        SameRatioTransform same = new SameRatioTransform(new java.awt.Dimension(400, 200), 10, 10, true);
        PointArray p = same.transform(new PointArray(new float[][] { { 0, 1 }, { 0, 1 } }), false, false);
        assertEquals(0.25, p.get(0, 0), 1e-6);
        assertEquals(0.75, p.get(0, 1), 1e-6);
        assertEquals(1, p.get(1, 1), 1e-6);
        assertEquals(1, same.inverseTransform(p).get(0, 1), 1e-6);
    }

    @Test
    public void orthographicSeesTheRangeCentreInTheMiddleAndGoesBack() throws Exception {
        OrthographicTransform globe = new OrthographicTransform(new Range(0, 40), new Range(20, 60));
        PointArray p = globe.transform(new PointArray(new float[][] { { 0.5f, 1 }, { 0.5f, 0.5f } }), false, false);
        assertEquals(0.5, p.get(0, 0), 1e-6);
        assertEquals(0.5, p.get(1, 0), 1e-6);
        assertEquals(0.5 + Math.cos(Math.toRadians(40)) * Math.sin(Math.toRadians(20)) / 2, p.get(0, 1), 1e-5);
        p = globe.inverseTransform(p);
        assertEquals(1, p.get(0, 1), 1e-4);
        assertEquals(0.5, p.get(1, 1), 1e-4);
    }

    @Test
    public void cameraAnglesReadBackAndPointsTurnAndReturn() {
        MatrixTransform camera = MatrixTransform.makeCameraView(0.3, -0.2, 0.1, 1, 1, 1, 1, Double.POSITIVE_INFINITY);
        assertEquals(0.3, camera.getPhi(), 1e-9);
        assertEquals(-0.2, camera.getTheta(), 1e-9);
        assertEquals(0.1, camera.getZeta(), 1e-9);
        MatrixTransform quarter = MatrixTransform.makeCameraView(0, 0, 0, 1, 1, 1, 1, 4);
        quarter.rotate(Math.PI / 2, 0, 0);
        assertEquals(Math.PI / 2, quarter.getPhi(), 1e-9);
        // a quarter turn about the vertical axis sends +x to -z (away), seen smaller in perspective
        PointArray p = quarter.transform(new PointArray(new float[][] { { 1 }, { 1 }, { 0.5f } }), false, false);
        assertEquals(0.5, p.get(0, 0), 1e-6);
        assertEquals(0.5 + 0.5 * 4 / 4.5, p.get(1, 0), 1e-6);
        assertEquals(0, p.get(2, 0), 1e-6);
        p = quarter.inverseTransform(p);
        assertEquals(1, p.get(0, 0), 1e-5);
        assertEquals(0.5, p.get(2, 0), 1e-5);
    }

    @Test
    public void aTurnAddsToTheAnglesAsTheRotationControllersDragExpects() {
        // a horizontal drag turns phi only
        MatrixTransform camera = MatrixTransform.makeCameraView(0.5, 0.35, 0, 1, 1, 1, 1, Double.POSITIVE_INFINITY);
        camera.rotate(0.4, 0, 0);
        assertEquals(0.9, camera.getPhi(), 1e-9);
        assertEquals(0.35, camera.getTheta(), 1e-9);
        assertEquals(0, camera.getZeta(), 1e-9);
        // a vertical drag over the top goes on raising theta
        camera.rotate(0, 1.5, 0);
        assertEquals(1.85, camera.getTheta(), 1e-9);
        assertEquals(0.9, camera.getPhi(), 1e-9);
    }
}
