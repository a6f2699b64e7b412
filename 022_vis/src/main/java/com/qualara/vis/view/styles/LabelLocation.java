package com.qualara.vis.view.styles;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Where a label goes relative to the shape it labels: x and y each 0 (left / top), 1 (centre)
 * or 2 (right / bottom); where 500 inside the shape, 600 outside it, 700 inside when it fits
 * else outside; 400 in any of these means "not set, inherit". The angle (degrees) turns the
 * text; relative to the angle, the x and y places turn with it.
 */
public final class LabelLocation {

    private final int x;
    private final int y;
    private final int where;
    private final Double angle;
    private final boolean relativeToAngle;

    public LabelLocation(int x, int y, int where, Double angle) {
        this(x, y, where, angle, false);
    }

    public LabelLocation(int x, int y, int where, Double angle, boolean relativeToAngle) {
        this.x = x;
        this.y = y;
        this.where = where;
        this.angle = angle;
        this.relativeToAngle = relativeToAngle;
    }

    /** @return this place with the label put inside the shape */
    public LabelLocation inside() {
        // Only the inside/outside choice changes; the x and y places, the angle and the relative
        // flag carry over.
        return new LabelLocation(x, y, 500, angle, relativeToAngle);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWhere() {
        return where;
    }

    /** @return the angle in degrees, or null when not set */
    public Double getAngle() {
        return angle;
    }

    /** @return the angle in radians; 0 when not set */
    public double getAngleValue() {
        // An unset angle gives 0 radians, so the text is not turned.
        return angle == null ? 0 : Math.toRadians(angle);
    }

    public boolean isRelativeToAngle() {
        return relativeToAngle;
    }

    /** @return the point of the rectangle the place names (its centre for 1 or unset) */
    public Point2D getAnchorPoint(Rectangle2D r) {
        return new Point2D.Double(pick(x, r.getMinX(), r.getCenterX(), r.getMaxX()),
                pick(y, r.getMinY(), r.getCenterY(), r.getMaxY()));
    }

    private static double pick(int place, double min, double centre, double max) {
        // Any place other than 0 or 2, including 400 (unset), anchors at the centre.
        return place == 0 ? min : place == 2 ? max : centre;
    }

    /**
     * @return the direction from the shape's centre in which the text is placed, as positioned
     *         text takes it: 0 towards y = 2, pi towards y = 0, pi/2 towards x = 0, -pi/2
     *         towards x = 2; null for the centre
     */
    public Double makeLocationForPositionedText() {
        // Unset places (400) count as the centre here too.
        int dx = x == 0 ? -1 : x == 2 ? 1 : 0;
        int dy = y == 0 ? -1 : y == 2 ? 1 : 0;
        if (dx == 0 && dy == 0) {
            return null;
        }
        // Example: x = 2 and y = 1 give dx = 1 and dy = 0, so atan2(-1, 0) = -pi/2. The top-left
        // corner (0, 0) gives atan2(1, -1) = 3pi/4.
        return Math.atan2(-dx, dy);
    }
}
