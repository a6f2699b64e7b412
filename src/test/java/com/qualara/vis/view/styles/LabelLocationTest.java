package com.qualara.vis.view.styles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

/** A label's place as an anchor on the shape and as the direction positioned text takes. */
public class LabelLocationTest {

    @Test
    public void placesGiveAnchorsAndDirections() {
        Rectangle2D bar = new Rectangle2D.Double(10, 20, 30, 40);
        // 10 + 30 = 40 is the rectangle's right edge, and 20 is its lowest y.
        assertEquals(new Point2D.Double(40, 20), new LabelLocation(2, 0, 600, null).getAnchorPoint(bar));
        // 25 and 40 are the centres of the ranges 10 to 40 and 20 to 60.
        assertEquals(new Point2D.Double(25, 40), new LabelLocation(1, 400, 700, null).getAnchorPoint(bar));
        // the same directions PathPrimitive gives its ends: left pi/2, right -pi/2, y 0 pi
        assertEquals(Math.PI / 2, new LabelLocation(0, 1, 600, null).makeLocationForPositionedText(), 1e-12);
        assertEquals(-Math.PI / 2, new LabelLocation(2, 1, 600, null).makeLocationForPositionedText(), 1e-12);
        assertEquals(Math.PI, new LabelLocation(1, 0, 600, null).makeLocationForPositionedText(), 1e-12);
        // A label centred on both axes has no direction, so null is returned rather than an angle.
        assertNull(new LabelLocation(1, 1, 500, null).makeLocationForPositionedText());
        // The angle of 90 is given in degrees and read back in radians.
        assertEquals(Math.PI / 2, new LabelLocation(1, 1, 500, 90.0).getAngleValue(), 1e-12);
    }
}
