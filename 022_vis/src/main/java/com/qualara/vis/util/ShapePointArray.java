package com.qualara.vis.util;

import java.awt.Shape;

/**
 * Points that come with the shape they outline, so the shape need not be rebuilt from them.
 */
public class ShapePointArray extends PointArray {

    /**
     * Kept as given; getShape returns this shape, never one rebuilt from the points.
     */
    private final Shape shape;

    public ShapePointArray(Shape shape, float[][] data) {
        super(data);
        this.shape = shape;
    }

    public Shape getShape() {
        return shape;
    }
}
