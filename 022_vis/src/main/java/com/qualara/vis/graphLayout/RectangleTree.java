package com.qualara.vis.graphLayout;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A quad tree of rectangles (the bounds of the shapes added) over a region, to find quickly how
 * much a new shape would overlap those already placed.
 */
public final class RectangleTree {

    private final Rectangle2D region;
    private final int depth;
    private final List<Rectangle2D> here = new ArrayList<>();
    private RectangleTree[] quarters;

    private RectangleTree(Rectangle2D region, int depth) {
        this.region = region;
        this.depth = depth;
    }

    /** @param depth the levels below the top; 0 keeps every rectangle in one list */
    public static RectangleTree make(Rectangle2D region, int depth) {
        // Keeps a copy of the region, so the caller's rectangle can change afterwards.
        return new RectangleTree(region.getBounds2D(), depth);
    }

    /** @return a depth that leaves about four rectangles per leaf for the given count */
    public static int getGoodDepth(int count) {
        int depth = 0;
        // For 20 rectangles: 4 < 20 gives depth 1, 16 < 20 gives depth 2, 64 is not below 20, so
        // depth is 2. Depth never goes above 8.
        for (int leaves = 1; leaves * 4 < count && depth < 8; leaves *= 4) {
            depth++;
        }
        return depth;
    }

    public void add(Shape shape) {
        Rectangle2D r = shape.getBounds2D();
        RectangleTree node = this;
        while (true) {
            // Descends while some quarter wholly holds the rectangle. One crossing a quarter's
            // border, or lying outside the region, stays at the level above.
            RectangleTree quarter = node.quarterHolding(r);
            if (quarter == null) {
                node.here.add(r);
                return;
            }
            node = quarter;
        }
    }

    /**
     * @return the area of the shape's bounds covered by the rectangles added, as a fraction of
     *         that area (overlaps counted once per rectangle); 0 for a shape of no area
     */
    public double calculateTotalIntersection(Shape shape) {
        Rectangle2D r = shape.getBounds2D();
        double area = r.getWidth() * r.getHeight();
        // The fraction can be above 1 when added rectangles overlap one another.
        return area <= 0 ? 0 : intersection(r) / area;
    }

    private double intersection(Rectangle2D r) {
        double sum = 0;
        for (Rectangle2D placed : here) {
            Rectangle2D common = placed.createIntersection(r);
            if (!common.isEmpty()) {
                sum += common.getWidth() * common.getHeight();
            }
        }
        if (quarters != null) {
            for (RectangleTree quarter : quarters) {
                // Skips quarters the rectangle misses. Rectangles kept at this level were checked
                // above.
                if (quarter.region.intersects(r)) {
                    sum += quarter.intersection(r);
                }
            }
        }
        return sum;
    }

    /** The quarter that wholly holds r (made on first use), or null when none does. */
    private RectangleTree quarterHolding(Rectangle2D r) {
        if (depth == 0) {
            return null;
        }
        // Quarters are made on first use. i % 2 picks the column and i / 2 the row.
        if (quarters == null) {
            double w = region.getWidth() / 2;
            double h = region.getHeight() / 2;
            quarters = new RectangleTree[4];
            for (int i = 0; i < 4; i++) {
                quarters[i] = new RectangleTree(new Rectangle2D.Double(region.getX() + (i % 2) * w,
                        region.getY() + (i / 2) * h, w, h), depth - 1);
            }
        }
        for (RectangleTree quarter : quarters) {
            // contains needs the whole rectangle inside, so a rectangle goes into at most one
            // quarter.
            if (quarter.region.contains(r)) {
                return quarter;
            }
        }
        return null;
    }
}
