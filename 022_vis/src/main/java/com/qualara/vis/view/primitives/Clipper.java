package com.qualara.vis.view.primitives;

import java.awt.geom.Rectangle2D;

public abstract class Clipper {
	private static final float EPSILON = 0.000001f;
	/**
	 * The width adds EPSILON on both sides, so the cell spans -EPSILON to 1+EPSILON.
	 */
	private static final float WIDTH = 1+EPSILON*2;
	/** Represents a slightly larger cell to account for floating point error in polygon clipping, 
	 * relative to the actual cell bounds, which are defined as [0,0], [0,1], [1,0] and [1,1]. */
	static final Rectangle2D cellBounds= new Rectangle2D.Float(-EPSILON,-EPSILON,WIDTH,WIDTH);
	/**
	 * Implementations return the clipped result as a Boundary.
	 */
	public abstract Boundary clip(Boundary b);
}
