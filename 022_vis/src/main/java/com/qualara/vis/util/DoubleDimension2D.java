/*
 * Holds a mutable width and height as doubles; union combines two sizes by their larger sides, and
 * equality compares against any Dimension2D by exact double values.
 */
package com.qualara.vis.util;

import java.awt.geom.Dimension2D;

/**
 * A width and height in doubles.
 */
public class DoubleDimension2D extends Dimension2D {

    private double width;
    private double height;

    public DoubleDimension2D(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    /** @return the larger width and the larger height of the two */
    public static DoubleDimension2D union(Dimension2D a, Dimension2D b) {
        // Each side is taken separately: 3 x 5 and 4 x 2 give 4 x 5, a size neither input has.
        return new DoubleDimension2D(Math.max(a.getWidth(), b.getWidth()), Math.max(a.getHeight(), b.getHeight()));
    }

    public boolean equals(Object o) {
        if (!(o instanceof Dimension2D)) {
            return false;
        }
        Dimension2D d = (Dimension2D) o;
        // Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, as hashCode's
        // Double.hashCode does.
        return Double.compare(width, d.getWidth()) == 0 && Double.compare(height, d.getHeight()) == 0;
    }

    public int hashCode() {
        return Double.hashCode(width) * 31 + Double.hashCode(height);
    }

    public String toString() {
        return "DoubleDimension2D[" + width + " x " + height + "]";
    }
}
