package com.qualara.vis.util;

import java.awt.Shape;
import java.awt.geom.Area;

/**
 * Intersection tests of shapes by their areas.
 */
public final class ShapeIntersection {

    private ShapeIntersection() {
    }

    /** @return whether the two shapes share some area */
    public static boolean intersect(Shape a, Shape b) {
        // Bounding boxes that don't meet rule out any common area cheaply, before Area objects are
        // built.
        if (!a.getBounds2D().intersects(b.getBounds2D())) {
            return false;
        }
        Area common = new Area(a);
        common.intersect(new Area(b));
        return !common.isEmpty();
    }

    /**
     * @return whether the outlines of the shapes cross: they share area but neither lies wholly
     *         inside the other
     */
    public static boolean boundariesIntersect(Shape a, Shape b) {
        if (!intersect(a, b)) {
            return false;
        }
        Area areaA = new Area(a);
        Area areaB = new Area(b);
        Area common = new Area(a);
        common.intersect(areaB);
        // A common area equal to one shape means that shape lies wholly inside the other, so the
        // outlines don't cross.
        return !common.equals(areaA) && !common.equals(areaB);
    }
}
