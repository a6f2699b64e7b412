package com.qualara.vis.util;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Rectangle geometry for layout and labelling.
 */
public final class RectangleUtilities {

    private RectangleUtilities() {
    }

    /** @return whether every edge of the two rectangles lies within the tolerance */
    public static boolean approximatelyEqual(Rectangle2D a, Rectangle2D b, float tolerance) {
        // Edges are compared, not sizes. Widths or heights may differ by up to twice the tolerance
        // and still count as equal.
        return Math.abs(a.getMinX() - b.getMinX()) <= tolerance && Math.abs(a.getMinY() - b.getMinY()) <= tolerance
                && Math.abs(a.getMaxX() - b.getMaxX()) <= tolerance && Math.abs(a.getMaxY() - b.getMaxY()) <= tolerance;
    }

    /** @return the rectangle grown on every side by d (shrunk for negative d) */
    public static Rectangle expand(Rectangle r, int d) {
        // For example, d = 2 turns (10, 10, 5, 5) into (8, 8, 9, 9). A d below minus half the
        // smaller side gives a negative width or height.
        return new Rectangle(r.x - d, r.y - d, r.width + 2 * d, r.height + 2 * d);
    }

    /** @return the rectangle grown on every side by d (shrunk for negative d) */
    public static Rectangle2D expand(Rectangle2D r, double d) {
        return expand(r, d, d);
    }

    /** @return the rectangle grown on the left and right by dx and at the top and bottom by dy */
    public static Rectangle2D expand(Rectangle2D r, double dx, double dy) {
        return new Rectangle2D.Double(r.getX() - dx, r.getY() - dy, r.getWidth() + 2 * dx, r.getHeight() + 2 * dy);
    }

    /** @return the rectangle moved by dx, dy */
    public static Rectangle2D translate(Rectangle2D r, double dx, double dy) {
        return new Rectangle2D.Double(r.getX() + dx, r.getY() + dy, r.getWidth(), r.getHeight());
    }

    /** @return the length that percentages of a box refer to: the smaller of its width and height */
    public static float get100PercentSize(Rectangle2D r) {
        // For example, a 200 by 50 box gives 50.
        return (float) Math.min(r.getWidth(), r.getHeight());
    }

    /** @return the centroid of the area of the shape (the center of its bounds when it has no area) */
    public static Point2D.Double getCentroid(Shape shape) {
        double area = 0, cx = 0, cy = 0;
        double[] c = new double[6];
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        // The flatness of 0.5 turns curves into straight segments within 0.5 units of the curve,
        // so only line segments reach the sums.
        for (PathIterator it = shape.getPathIterator(null, 0.5); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO) {
                startX = lastX = c[0];
                startY = lastY = c[1];
                continue;
            }
            // A close segment runs back to the subpath's start point.
            double x = type == PathIterator.SEG_CLOSE ? startX : c[0];
            double y = type == PathIterator.SEG_CLOSE ? startY : c[1];
            // Shoelace sums: area ends as twice the signed area. The winding sign cancels in the
            // final division, so either winding works.
            double cross = lastX * y - x * lastY;
            area += cross;
            cx += (lastX + x) * cross;
            cy += (lastY + y) * cross;
            lastX = x;
            lastY = y;
        }
        // Degenerate shapes, such as lines, points or empty paths, fall back to the bounds center.
        if (Math.abs(area) < 1e-12) {
            Rectangle2D b = shape.getBounds2D();
            return new Point2D.Double(b.getCenterX(), b.getCenterY());
        }
        // Dividing by 3 * (twice the area) is dividing by six times the area.
        return new Point2D.Double(cx / (3 * area), cy / (3 * area));
    }

    /**
     * @return a large rectangle inside the shape: of the shape's bounding proportions, centered on its
     *         centroid (or its bounds' center), as large as fits (found by halving); an empty rectangle at the
     *         center when none fits
     */
    public static Rectangle2D getMaximalRectangleInside(Shape shape) {
        Rectangle2D bounds = shape.getBounds2D();
        Point2D center = getCentroid(shape);
        // The centroid of a concave shape, such as a ring or a C, can lie outside it.
        if (!shape.contains(center)) {
            center = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
            if (!shape.contains(center)) {
                return scaledAround(center, bounds, 0);
            }
        }
        double low = 0, high = 1;
        // Twenty halvings pin the fraction to within 2^-20 of the bounds' size. low always holds a
        // fraction that was seen to fit, or 0.
        for (int i = 0; i < 20; i++) {
            double mid = (low + high) / 2;
            if (shape.contains(scaledAround(center, bounds, mid))) {
                low = mid;
            } else {
                high = mid;
            }
        }
        return scaledAround(center, bounds, low);
    }

    private static Rectangle2D scaledAround(Point2D center, Rectangle2D bounds, double f) {
        double w = bounds.getWidth() * f;
        double h = bounds.getHeight() * f;
        return new Rectangle2D.Double(center.getX() - w / 2, center.getY() - h / 2, w, h);
    }

    /**
     * Places a rectangle, the page bounds of a box already rotated by angle, next to the shape in the given
     * direction (radians from the x axis, y pointing down) so that it just clears the shape's bounds.
     * @return the center of the placed rectangle
     */
    public static Point2D placeRotatedRectangleOutsideShape(Rectangle2D rect, double angle, double direction, Shape shape) {
        Rectangle2D b = shape.getBounds2D();
        double halfW = rect.getWidth() / 2;
        double halfH = rect.getHeight() / 2;
        // t is the distance from the bounds center along the direction at which the rectangle's
        // center first clears the bounds on one axis. For example, with bounds 100 by 40, a 20 by
        // 10 rectangle and direction 0, t = 50 + 10 = 60: the rectangle's left edge touches the
        // bounds' right edge. Pointing down, t = 20 + 5 = 25.
        double ux = Math.cos(direction), uy = Math.sin(direction);
        double t = Double.POSITIVE_INFINITY;
        if (Math.abs(ux) > 1e-9) {
            t = Math.min(t, (b.getWidth() / 2 + halfW) / Math.abs(ux));
        }
        if (Math.abs(uy) > 1e-9) {
            t = Math.min(t, (b.getHeight() / 2 + halfH) / Math.abs(uy));
        }
        return new Point2D.Double(b.getCenterX() + t * ux, b.getCenterY() + t * uy);
    }
}
