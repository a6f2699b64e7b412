package com.qualara.vis.maptool;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The data of one feature being converted: its attribute values and its
 * coordinates, indexed [part][0 for x, 1 for y][point], and where its label goes.
 */
public class MapData {

	private final String[] attributes;
	private float[][][] featureCoordinates;
	private Point2D labelLocation;

	public MapData(String[] attributes, float[][][] featureCoordinates) {
		this.attributes = attributes;
		this.featureCoordinates = featureCoordinates;
	}

	public String[] getAttributes() {
		return attributes;
	}

	public float[][][] getFeatureCoordinates() {
		return featureCoordinates;
	}

	public void setFeatureCoordinates(float[][][] featureCoordinates) {
		this.featureCoordinates = featureCoordinates;
	}

	public Rectangle2D getBounds() {
		Rectangle2D bounds = null;
		for (float[][] part : featureCoordinates) {
			// part[0] holds the x values and part[1] the y values, of equal length.
			for (int i = 0; i < part[0].length; i++) {
				if (bounds == null) {
					bounds = new Rectangle2D.Double(part[0][i], part[1][i], 0, 0);
				} else {
					bounds.add(part[0][i], part[1][i]);
				}
			}
		}
		// With no points the result is an empty rectangle at the origin.
		return bounds == null ? new Rectangle2D.Double() : bounds;
	}

	/**
	 * The label goes to the centre of the bounds of the part with the largest
	 * bounds unless a location has been set.
	 */
	public Point2D getLabelLocation() {
		if (labelLocation != null) {
			return labelLocation;
		}
		Rectangle2D largest = null;
		for (float[][] part : featureCoordinates) {
			// Each part's bounds are taken on their own, and the attributes are not needed for
			// that.
			Rectangle2D b = new MapData(null, new float[][][] {part}).getBounds();
			// Strictly larger wins, so on equal area (zero for lines or points) the first part is
			// kept.
			if (largest == null || b.getWidth() * b.getHeight() > largest.getWidth() * largest.getHeight()) {
				largest = b;
			}
		}
		return largest == null ? new Point2D.Double() : new Point2D.Double(largest.getCenterX(), largest.getCenterY());
	}

	public void setLabelLocation(Point2D labelLocation) {
		this.labelLocation = labelLocation;
	}
}
