package com.qualara.vis.map;

import com.qualara.vis.maptool.DataBundle;
import com.qualara.vis.maptool.EsriShapefileReader;
import com.qualara.vis.maptool.MapLayerType;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * What the map conversion wizard needs to know of an input shapefile: its
 * type, attributes and extent, and, for maps in longitude and latitude that
 * reach the antimeridian, on which side their shapes lie.
 */
public class ShpModel {

	private final File shp;
	private List<float[][][]> shapes;

	public ShpModel(File shp) {
		this.shp = shp;
	}

	/**
	 * The type of the shapefile's layer, or null when the file cannot be read
	 * or holds shapes of a type maps cannot show.
	 */
	public MapLayerType getMapLayerType() {
		try {
			// Read on every call; only the shapes are cached.
			return EsriShapefileReader.readShapeType(shp);
		} catch (IOException e) {
			return null;
		}
	}

	/** The shapes of the file; none when it cannot be read. */
	private synchronized List<float[][][]> getShapes() {
		if (shapes == null) {
			try {
				shapes = EsriShapefileReader.readShapes(shp);
			} catch (IOException e) {
				// An unreadable file is cached as empty, so it is not tried again and its bounds
				// come out empty.
				shapes = Collections.emptyList();
			}
		}
		return shapes;
	}

	public Attribute[] getAttributes() throws IOException {
		String path = shp.getPath();
		// The dbf file beside the shapefile: "map.shp" gives "map.dbf".
		DataBundle db = EsriShapefileReader.loadDataFile(new File(path.substring(0, path.lastIndexOf('.') + 1) + "dbf")); //$NON-NLS-1$
		Attribute[] attributes = new Attribute[db.getAttributeNames().length];
		for (int i = 0; i < attributes.length; i++) {
			// getData()[i] is the column of attribute i. The set collapses repeated values, so the
			// count is of distinct values.
			attributes[i] = new Attribute(db.getAttributeNames()[i], new HashSet<String>(Arrays.asList(db.getData()[i])).size());
		}
		return attributes;
	}

	public Rectangle2D getBounds() {
		Rectangle2D bounds = null;
		for (float[][][] shape : getShapes()) {
			for (float[][] part : shape) {
				for (int i = 0; i < part[0].length; i++) {
					if (bounds == null) {
						// The first point starts a zero-size rectangle, so the origin is not taken
						// into the bounds.
						bounds = new Rectangle2D.Double(part[0][i], part[1][i], 0, 0);
					} else {
						bounds.add(part[0][i], part[1][i]);
					}
				}
			}
		}
		// A file with no points gives an empty rectangle at the origin.
		return bounds == null ? new Rectangle2D.Double() : bounds;
	}

	/** True when some point lies between 170 and 30 degrees west. */
	public boolean isAmericasLongitude() {
		return hasPointBetween(-170, -30);
	}

	/** True when some point lies between 25 and 170 degrees east. */
	public boolean isEurasiaLongitude() {
		return hasPointBetween(25, 170);
	}

	/** True when the map reaches the antimeridian from both sides (points beyond 170 degrees east and west). */
	public boolean isXSuitableForShift() {
		// The 0.1 margins take in points lying on ±180 itself.
		return hasPointBetween(-180.1, -170) && hasPointBetween(170, 180.1);
	}

	private boolean hasPointBetween(double minX, double maxX) {
		for (float[][][] shape : getShapes()) {
			for (float[][] part : shape) {
				for (float x : part[0]) {
					// Both ends are inclusive.
					if (x >= minX && x <= maxX) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * An attribute of the shapefile and how many distinct values it has.
	 */
	public static class Attribute {

		private final String name;
		private final int numberOfUniqueValues;

		Attribute(String name, int numberOfUniqueValues) {
			this.name = name;
			this.numberOfUniqueValues = numberOfUniqueValues;
		}

		public String getName() {
			return name;
		}

		public int getNumberOfUniqueValues() {
			return numberOfUniqueValues;
		}
	}
}
