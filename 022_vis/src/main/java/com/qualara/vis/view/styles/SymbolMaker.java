package com.qualara.vis.view.styles;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Makes the shape of a symbol named by a style ("symbol", with "glyph-sides", "glyph-angle" in
 * degrees and "glyph-aspect" = width / height). Shapes are of unit size centred on the origin;
 * callers scale and move them.
 */
public final class SymbolMaker {

    private final String name;
    private final int sides;
    private final float angle;
    private final float aspect;

    private SymbolMaker(String name, int sides, float angle, float aspect) {
        this.name = name;
        this.sides = sides;
        this.angle = angle;
        this.aspect = aspect;
    }

    /** @return the maker of the style's symbol, or of the given one when the style names none */
    public static SymbolMaker getInstance(Style style, String otherwise) {
        String name = style.get("symbol");
        Float sides = style.getFloat("glyph-sides");
        Float angle = style.getFloat("glyph-angle");
        Float aspect = style.getFloat("glyph-aspect");
        // Unset values fall back to 0 sides, no turn and aspect 1. "glyph-sides" is cut to a whole
        // number, and a polygon with fewer than 3 sides gets 3 in make.
        return new SymbolMaker(name == null ? otherwise : name, sides == null ? 0 : sides.intValue(),
                angle == null ? 0 : angle, aspect == null ? 1 : aspect);
    }

    /** @return whether the symbol encloses an area (lines-only symbols do not) */
    public boolean isFillable() {
        // These four are built from open line segments in make and enclose no area, so filling
        // them would draw nothing.
        return !("cross".equals(name) || "plus".equals(name) || "ibeam".equals(name) || "line".equals(name));
    }

    public Shape makeShape() {
        return make(name, sides, angle, aspect);
    }

    /**
     * @param sides the sides of a "polygon" (others fix their own)
     * @param angle turn in degrees
     * @param aspect width / height
     */
    public static Shape make(String name, int sides, float angle, float aspect) {
        Shape base;
        if ("circle".equals(name)) {
            base = new Ellipse2D.Double(-0.5, -0.5, 1, 1);
        } else if ("square".equals(name)) {
            base = new Rectangle2D.Double(-0.5, -0.5, 1, 1);
        } else if ("triangle".equals(name)) {
            base = polygon(3, 1);
        } else if ("diamond".equals(name)) {
            base = polygon(4, 1);
        } else if ("star".equals(name)) {
            base = polygon(5, 0.4);
        } else if ("ibeam".equals(name)) {
            base = lines(new double[] {-0.5, -0.5, 0.5, -0.5, 0, -0.5, 0, 0.5, -0.5, 0.5, 0.5, 0.5});
        } else if ("cross".equals(name)) {
            base = lines(new double[] {-0.5, -0.5, 0.5, 0.5, -0.5, 0.5, 0.5, -0.5});
        } else if ("plus".equals(name)) {
            base = lines(new double[] {-0.5, 0, 0.5, 0, 0, -0.5, 0, 0.5});
        } else if ("line".equals(name)) {
            base = lines(new double[] {-0.5, 0, 0.5, 0});
        } else {
            // Any other name, null included, becomes a regular polygon of at least 3 sides.
            base = polygon(Math.max(3, sides), 1);
        }
        AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians(angle));
        // Only one side is shrunk, so the shape stays inside the unit square. Aspect 2 gives scale
        // (1, 0.5), and 0.5 gives (0.5, 1). The scaling applies to the points before the turn.
        t.scale(Math.min(1, aspect), Math.min(1, 1 / aspect));
        return t.createTransformedShape(base);
    }

    /** A regular polygon with a point at the top; inner < 1 makes a star of 2n points. */
    private static Shape polygon(int n, double inner) {
        GeneralPath p = new GeneralPath();
        // With inner < 1 the points alternate between radius 0.5 and 0.5 * inner. The star (5,
        // 0.4) has 10 points, and its inner ones lie at 0.2.
        int points = inner < 1 ? 2 * n : n;
        for (int i = 0; i < points; i++) {
            double r = (i % 2 == 1 && inner < 1) ? 0.5 * inner : 0.5;
            // Starts at -pi/2, which is the top because y grows downward on the page.
            double a = -Math.PI / 2 + 2 * Math.PI * i / points;
            if (i == 0) {
                p.moveTo(r * Math.cos(a), r * Math.sin(a));
            } else {
                p.lineTo(r * Math.cos(a), r * Math.sin(a));
            }
        }
        p.closePath();
        return p;
    }

    /** Separate line segments, each from two points x1 y1 x2 y2. */
    private static Shape lines(double[] xy) {
        GeneralPath p = new GeneralPath();
        // The array length must be a multiple of 4. Each segment starts with its own moveTo, so
        // segments are never joined.
        for (int i = 0; i < xy.length; i += 4) {
            p.moveTo(xy[i], xy[i + 1]);
            p.lineTo(xy[i + 2], xy[i + 3]);
        }
        return p;
    }

    /**
     * @return the symbol's outline points fitted to the rectangle, as {xs, ys}; turned a quarter
     * when horizontal; the first point repeated at the end when closed
     */
    public float[][] make2DShapePoints(Rectangle2D rect, boolean horizontal, boolean closed) {
        AffineTransform t = new AffineTransform();
        t.translate(rect.getCenterX(), rect.getCenterY());
        // The unit shape centred on the origin lands on the rectangle's centre and fills its width
        // and height. The quarter turn is applied to the points before this fitting.
        t.scale(rect.getWidth(), rect.getHeight());
        if (horizontal) {
            t.quadrantRotate(1);
        }
        List<float[]> points = new ArrayList<float[]>();
        float[] c = new float[6];
        // The flatness turns the circle's curves into line segments, so only move and line
        // segments come out and c[0], c[1] is always their end point.
        for (PathIterator it = makeShape().getPathIterator(t, 0.01); !it.isDone(); it.next()) {
            // A close segment carries no point.
            if (it.currentSegment(c) != PathIterator.SEG_CLOSE) {
                points.add(new float[] {c[0], c[1]});
            }
        }
        // Some outlines end on their first point, others close back to it: drop the repeat first.
        int n = points.size();
        if (n > 1 && points.get(0)[0] == points.get(n - 1)[0] && points.get(0)[1] == points.get(n - 1)[1]) {
            points.remove(n - 1);
        }
        if (closed && !points.isEmpty()) {
            // The closing repeat is added only after the possible duplicate was dropped, so the
            // first point ends up at the end exactly once. An empty outline gets nothing.
            points.add(points.get(0));
        }
        float[][] xy = new float[2][points.size()];
        for (int i = 0; i < points.size(); i++) {
            xy[0][i] = points.get(i)[0];
            xy[1][i] = points.get(i)[1];
        }
        return xy;
    }
}
