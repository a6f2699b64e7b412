package com.qualara.vis.mapio;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One feature of a map layer. In the file a feature is: its name (a string),
 * its bounds (4 floats: min x, min y, max x, max y), its attribute values (a
 * string array, in the order of the layer's attribute names), its coordinates
 * (the number of parts, then per part the number of points followed by the x
 * and y of each point as floats) and a trailer: the label location (2 floats),
 * from version 1.2 on the label anchor (2 floats), and whether the label is the
 * preferred one of its key (a boolean).
 */
public class MapFeature {

	private final Map<String, String> attributes;
	private final Rectangle2D bounds;
	private final float[][] parts;
	private final Point2D labelLocation;
	private final Point2D labelAnchor;
	private final boolean preferredLabel;

	private MapFeature(Map<String, String> attributes, Rectangle2D bounds, float[][] parts,
			Point2D labelLocation, Point2D labelAnchor, boolean preferredLabel) {
		this.attributes = attributes;
		this.bounds = bounds;
		this.parts = parts;
		this.labelLocation = labelLocation;
		this.labelAnchor = labelAnchor;
		this.preferredLabel = preferredLabel;
	}

	/**
	 * Reads a feature whose name has already been read.
	 */
	static MapFeature read(MapInputStream source, float version, List<String> attributeNames) throws IOException {
		// Bounds are stored as corners, but Rectangle2D takes an origin and a size, so width is
		// maxX - minX (2 to 5 gives 3).
		float minX = source.readFloat();
		float minY = source.readFloat();
		float maxX = source.readFloat();
		float maxY = source.readFloat();
		Rectangle2D bounds = new Rectangle2D.Float(minX, minY, maxX - minX, maxY - minY);
		String[] values = source.readStringArray();
		Map<String, String> attributes = new HashMap<String, String>();
		// Values pair with names by position. Extra values are dropped, and names without a value
		// stay absent, so getAttribute returns null for them.
		for (int i = 0; i < values.length && i < attributeNames.size(); i++) {
			attributes.put(attributeNames.get(i), values[i]);
		}
		float[][] parts = new float[source.readInt()][];
		for (int i = 0; i < parts.length; i++) {
			// The file gives the point count of each part. Each point takes two floats, x then y,
			// so 3 points make an array of 6.
			parts[i] = new float[2 * source.readInt()];
			for (int j = 0; j < parts[i].length; j++) {
				parts[i][j] = source.readFloat();
			}
		}
		Point2D location = new Point2D.Float(source.readFloat(), source.readFloat());
		// Files before MapFile.VERSION2 carry no anchor, so the anchor is the label location
		// object itself.
		Point2D anchor = location;
		if (version >= MapFile.VERSION2) {
			anchor = new Point2D.Float(source.readFloat(), source.readFloat());
		}
		return new MapFeature(attributes, bounds, parts, location, anchor, source.readBoolean());
	}

	/**
	 * Skips n whole features, names included.
	 */
	static void skip(MapInputStream source, int n, float version) throws IOException {
		for (int i = 0; i < n; i++) {
			source.skipString();
			// 16 bytes are the four bound floats.
			source.skipFully(16);
			source.skipStringArray();
			skipFeatureCoordinates(source);
			// The trailer is the location (8 bytes), the anchor (8, from MapFile.VERSION2 on) and
			// the preferred flag (1), so 17 or 9 bytes.
			source.skipFully(version >= MapFile.VERSION2 ? 17 : 9);
		}
	}

	static void skipFeatureCoordinates(MapInputStream source) throws IOException {
		for (int i = source.readInt(); i > 0; i--) {
			// Each point is two 4-byte floats, so n points take 8n bytes.
			source.skipFully(8 * source.readInt());
		}
	}

	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	/**
	 * Returns the points of all parts; a point of NaN coordinates separates
	 * one part from the next.
	 */
	public List<Point2D> getPointList() {
		List<Point2D> points = new ArrayList<Point2D>();
		for (float[] part : parts) {
			// A separator is added only once points exist, so none comes first or last. An empty
			// first part adds none, but an empty later part still adds one.
			if (!points.isEmpty()) {
				points.add(new Point2D.Double(Double.NaN, Double.NaN));
			}
			for (int j = 0; j + 1 < part.length; j += 2) {
				points.add(new Point2D.Float(part[j], part[j + 1]));
			}
		}
		return Collections.unmodifiableList(points);
	}

	/**
	 * Returns the largest number of points of any part.
	 */
	int getMaxGeometryVertices() {
		// A feature with no parts gives 0.
		int max = 0;
		for (float[] part : parts) {
			max = Math.max(max, part.length / 2);
		}
		return max;
	}

	public Point2D getLabelLocation() {
		return labelLocation;
	}

	public Point2D getLabelAnchor() {
		return labelAnchor;
	}

	public boolean isPreferredLabel() {
		return preferredLabel;
	}
}
