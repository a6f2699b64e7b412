package com.qualara.vis.layoutStrategy;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves labels so that they overlap each other as little as possible and stay inside the
 * bounds. Each pass visits the items in list order (the first ones keep their place when
 * nothing is gained) and moves an overlapping item to the candidate place that overlaps least.
 * The instances differ in the number of passes.
 */
public final class GraphLayoutStrategy {

    /** Where an item may go. */
    public enum Method {
        /** inside the shape it belongs to: its corners, edge middles and centre */
        moveInsideOnly,
        /** around the shape it belongs to: beside, above, below and at the corners */
        moveAround,
        /** near where it is: steps of its own size in eight directions, longer each pass */
        perturb
    }

    /** Overlap outside the bounds weighs this much more than overlap between items. */
    private static final double OUTSIDE_WEIGHT = 10;

    private final Method method;
    private final int passes;

    private GraphLayoutStrategy(Method method, int passes) {
        this.method = method;
        this.passes = passes;
    }

    public static GraphLayoutStrategy getFastInstance(Method method) {
        return new GraphLayoutStrategy(method, 1);
    }

    public static GraphLayoutStrategy getNormalInstance(Method method) {
        return new GraphLayoutStrategy(method, 3);
    }

    public static GraphLayoutStrategy getQualityInstance(Method method) {
        return new GraphLayoutStrategy(method, 8);
    }

    public static GraphLayoutStrategy getExtremeInstance(Method method) {
        return new GraphLayoutStrategy(method, 20);
    }

    /**
     * At most the instance's number of passes. A pass that moves nothing ends the layout, so
     * perturb's longer steps in later passes are then not tried.
     */
    public void layout(List<? extends Layoutable> items, Rectangle2D bounds) {
        for (int pass = 0; pass < passes; pass++) {
            boolean moved = false;
            for (Layoutable item : items) {
                Rectangle2D now = item.getRect().getBounds2D();
                double cost = cost(now, item, items, bounds);
                // An item that overlaps nothing and lies wholly inside the bounds stays where it
                // is.
                if (cost == 0) {
                    continue;
                }
                Rectangle2D best = null;
                for (Rectangle2D candidate : candidates(item, now, pass)) {
                    double c = cost(candidate, item, items, bounds);
                    // Strictly less, so the current place wins a tie, and among equal candidates
                    // the first one wins.
                    if (c < cost) {
                        cost = c;
                        best = candidate;
                    }
                }
                if (best != null) {
                    // cost reads the other items' rectangles as they are now, so an item moved
                    // earlier in this pass counts at its new place for the items after it.
                    item.setLocation(best.getX(), best.getY());
                    moved = true;
                }
            }
            if (!moved) {
                return;
            }
        }
    }

    private static double cost(Rectangle2D r, Layoutable self, List<? extends Layoutable> items, Rectangle2D bounds) {
        double cost = 0;
        for (Layoutable other : items) {
            if (other != self) {
                cost += area(r.createIntersection(other.getRect().getBounds2D()));
            }
        }
        double inside = area(r.createIntersection(bounds));
        // A 10×10 item with half its area outside the bounds and no overlaps costs 10 × (100 − 50)
        // = 500.
        return cost + OUTSIDE_WEIGHT * (area(r) - inside);
    }

    private static double area(Rectangle2D r) {
        // createIntersection of disjoint rectangles has a negative width or height, which isEmpty
        // reports, so it counts as no overlap.
        return r.isEmpty() ? 0 : r.getWidth() * r.getHeight();
    }

    private List<Rectangle2D> candidates(Layoutable item, Rectangle2D now, int pass) {
        double w = now.getWidth();
        double h = now.getHeight();
        List<Rectangle2D> result = new ArrayList<>();
        Shape shape = item.getAttachedShape();
        // An item with no attached shape is perturbed, whatever the method.
        if (method == Method.perturb || shape == null) {
            // Pass 0 tries steps of one width or height, and pass 2 tries steps of three.
            double step = pass + 1;
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if (dx != 0 || dy != 0) {
                        result.add(new Rectangle2D.Double(now.getX() + dx * w * step, now.getY() + dy * h * step, w, h));
                    }
                }
            }
            return result;
        }
        Rectangle2D s = shape.getBounds2D();
        // three columns and rows, the middle first so that it wins a tie: inside, from the shape's
        // left/top edge to its right/bottom; around, just outside those edges
        double[] xs = method == Method.moveInsideOnly
                ? new double[] { s.getCenterX() - w / 2, s.getMinX(), s.getMaxX() - w }
                : new double[] { s.getCenterX() - w / 2, s.getMinX() - w, s.getMaxX() };
        double[] ys = method == Method.moveInsideOnly
                ? new double[] { s.getCenterY() - h / 2, s.getMinY(), s.getMaxY() - h }
                : new double[] { s.getCenterY() - h / 2, s.getMinY() - h, s.getMaxY() };
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (method == Method.moveAround && i == 0 && j == 0) {
                    continue; // on the shape's centre is not around it
                }
                result.add(new Rectangle2D.Double(xs[i], ys[j], w, h));
            }
        }
        return result;
    }
}
