package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.SMath;

import java.awt.geom.Dimension2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for ellipsoidal map projections. Scaled longitude and latitude go to map units, then into a
 * 0..1 square centred in the cell.
 */
public abstract class MapProjection extends Transform {

	/** Wgs84 ellipsoid settings */
	protected static class WGS84 {
		// The radius of the ellipsoid
		private final double a;
		// The minor half axis
		private final double b;
		// The flattening factor
		private final double f;
		// The first eccentricity
		private double firstEccentricity;
		// The second eccentricity
		private double secondEccentricity;

		/**
		 * @return the semi-major axis, the equatorial radius of this ellipsoid.
		 */
		public final double getSemiMajorAxis() {
			return a;
		}

		/**
		 * @return the first eccentricity
		 */
		final double getFirstEccentricty() {
			return firstEccentricity;
		}

		/**
		 * @return the second eccentricity
		 */
		double getSecondEccentricity() {
			return secondEccentricity;
		}

		public WGS84() {
			a = 6378137;
			b = 6356752.3142;
			f = 0.0033528106647474805;

			// e² = 2f - f².
			double eSquared = (2 * f) - (f * f);
			firstEccentricity = Math.sqrt(eSquared);
			secondEccentricity = Math.sqrt((eSquared) / (1 - eSquared));
		}
	}

	final static WGS84 wgs84 = new WGS84();
	/**
	 * Used in radians by the inverse iterations, and in degrees by
	 * LambertConicConformalProjection.calcParallels.
	 */
	final static double latitudeTolarance = 1.0E-6;
	/**
	 * Target spacing in pixels between inserted points on a curved segment.
	 */
	private final static float mungeSpacing = 20;

	// The cell dimensions on screen
	private final Dimension2D cellSize;

	// The range of the scaled Cartesian coordinates
	private Range scaleRange;

	// The raw ranges of the input data
	Range longitudeRange, latitudeRange;

	// The min and max map coordinate values
	private Range[] mapCoordinateRanges;

	// The x and y axis shifts to center the visualization in the display
	private float xShift, yShift;

	MapProjection(Dimension2D cellSize, Range longitudeRange,
			Range latitudeRange) {
		super();
		this.cellSize = cellSize;
		// Zero-width ranges are widened here, before subclasses derive parallels and meridians
		// from them.
		this.longitudeRange = ensureValid(longitudeRange);
		this.latitudeRange = ensureValid(latitudeRange);
	}

	/**
	 * @return the cellSize
	 */
	public Dimension2D getCellSize() {
		return cellSize;
	}

	public Range[] getMapCoordinateRanges() {
		return mapCoordinateRanges;
	}

	/**
	 * The smaller ratio keeps both axes inside the cell at one common scale.
	 */
	public double getPixelsPerUnit() {
		double pixUnitX = cellSize.getWidth()
				/ mapCoordinateRanges[0].getRange();
		double pixUnitY = cellSize.getHeight()
				/ mapCoordinateRanges[1].getRange();
		return Math.min(pixUnitX, pixUnitY);
	}

	public float getXShift() {
		return xShift;
	}

	public float getYShift() {
		return yShift;
	}

	private float getMapUnitMungingDistance() {
		if (mapCoordinateRanges == null || cellSize == null) {
			// Before the ranges exist, the distance is effectively infinite, so addArc inserts no
			// points.
			return Float.MAX_VALUE;
		}

		return (float) (mungeSpacing / getPixelsPerUnit());
	}

	public Point2D.Float convertToMapCoordinates(double longitude,
			double latitude) {
		Point2D.Float c = new Point2D.Float();
		convertToMapCoordinates(longitude, latitude, c);
		return c;
	}

	protected abstract void convertToMapCoordinates(double longitude,
			double latitude, Point2D.Float p);

	public PointArray inverseTransform(PointArray out)
			throws NoninvertibleTransformException {
		if (out == null) {
			return null;
		}

		Point2D.Float[] mc = invertToMapCoordinates(out);
		mc = convertToLatLon(mc);

		for (int i = 0; i < mc.length; i++) {
			// Writes back into the argument, so the caller's array is modified and also returned.
			out.set(0, i, longitudeRange.toZeroOne(mc[i].x));
			out.set(1, i, latitudeRange.toZeroOne(mc[i].y));
		}
		return out;
	}

	private void addArc(float xwc1, float ywc1, float[] in1, float xwc2,
			float ywc2, float[] in2, List vcList, float spacing) {
		// If the projection draws this segment as a straight line, do not
		// munge the segment.
		if (isStraightLine(xwc1, ywc1, xwc2, ywc2)) {
			vcList.add(in2);
			return;
		}

		double wcDist = in2[0] - in1[0];
		double dx = in2[1] - in1[1];
		// Count is the larger of the x and y spans of the stored rows, divided by spacing. Rows
		// in1 and in2 already hold map coordinates in slots 0 and 1.
		int segs = (int) (Math.max(Math.abs(dx), Math.abs(wcDist)) / spacing);

		// Only munge when the segment spans more than one spacing.
		if (segs > 1) {
			Point2D.Float c = new Point2D.Float();
			for (int i = 1; i < segs; i++) {
				// With segs = 4, t = 1/3, 2/3, 1, so the last inserted point repeats in2's
				// position before in2 itself is added.
				double t = i / (double) (segs - 1);
				float[] mid = new float[in1.length];

				// Note: zero and one are not set--they will be set in the end when x and y coordinates are transformed.
				// Now we're just poking in the other internal dimensions.
				for (int j = 2; j < mid.length; j++) {
					mid[j] = SMath.interpolate(t, in1[j], in2[j]);
				}

				convertToMapCoordinates(SMath.interpolate(t, xwc1, xwc2),
						SMath.interpolate(t, ywc1, ywc2), c);
				mid[0] = c.x;
				mid[1] = c.y;

				vcList.add(mid);
			}
		}

		// Finally slap in the end point itself.
		vcList.add(in2);
	}

	private void convertMapCoordinateRanges() {

		Point2D.Float[] mc = getCorners((float) longitudeRange.getMin(),
				(float) latitudeRange.getMin(),
				(float) longitudeRange.getMax(),
				(float) latitudeRange.getMax());

		float minX = mc[0].x;
		float maxX = mc[0].x;
		float minY = mc[0].y;
		float maxY = mc[0].y;

		for (int i = 1; i < mc.length; i++) {
			minX = Math.min(minX, mc[i].x);
			maxX = Math.max(maxX, mc[i].x);
			minY = Math.min(minY, mc[i].y);
			maxY = Math.max(maxY, mc[i].y);
		}

		mapCoordinateRanges = new Range[] { new Range(minX, maxX),
				new Range(minY, maxY) };
	}

	protected Point2D.Float[] getCorners(float xMin, float yMin, float xMax,
			float yMax) {
		// Besides the four corners, the midpoints of the top and bottom edges are sampled, because
		// a conic's parallels bow outward between the corners.
		Point2D.Float[] mc = new Point2D.Float[6];
		float xMid = (xMax + xMin) / 2;

		float xA = xMin;
		float yA = yMin;
		float xB = xMin;
		float yB = yMax;
		float xC = xMax;
		float yC = yMin;
		float xD = xMax;
		float yD = yMax;
		float xE = xMid;
		float yE = yMin;
		float xF = xMid;
		float yF = yMax;

		mc[0] = convertToMapCoordinates(xA, yA);
		mc[1] = convertToMapCoordinates(xB, yB);
		mc[2] = convertToMapCoordinates(xC, yC);
		mc[3] = convertToMapCoordinates(xD, yD);
		mc[4] = convertToMapCoordinates(xE, yE);
		mc[5] = convertToMapCoordinates(xF, yF);

		return mc;
	}

	private Point2D.Float[] convertToLatLon(Point2D.Float[] mc)
			throws NoninvertibleTransformException {
		for (int i = 0; i < mc.length; i++) {
			Point2D.Float p = convertToLatLon(mc[i].x, mc[i].y);
			mc[i].setLocation(p);
		}
		return mc;
	}

	protected abstract Point2D.Float convertToLatLon(double x, double y)
			throws NoninvertibleTransformException;

	/**
	 * If constant fields are used as positions the range is collapsed to zero
	 * width, which breaks the mapping calculations. Such a range is widened by
	 * 0.5 on each side so the projection stays valid.
	 * 
	 * @param range
	 *            to validate
	 * @return a valid range for performing map coordinate conversions
	 */
	private Range ensureValid(Range range) {
		// Example: a constant 10 becomes the range 9.5..10.5.
		return range.getRange() > 0 ? range : new Range(range.getMin() - 0.5, range
				.getMax() + 0.5);
	}

	private Point2D.Float invertToMapCoordinate(float x, float y) {
		// Reverses zeroToOneX/Y: first remove the centring shift, then map from 0..1 back to map
		// units.
		x = (float) scaleRange.scale(x - xShift);
		y = (float) scaleRange.scale(y - yShift);
		return new Point2D.Float(x, y);
	}

	private Point2D.Float[] invertToMapCoordinates(PointArray out) {
		Point2D.Float[] mc = new Point2D.Float[out.length()];
		for (int i = 0; i < mc.length; i++) {
			mc[i] = invertToMapCoordinate(out.get(0, i), out.get(1, i));
		}
		return mc;
	}

	protected abstract boolean isStraightLine(float xwc1, float ywc1,
			float xwc2, float ywc2);

	/**
	 * The subclass constants must be set first; the corners are projected with them.
	 */
	void setRanges() {
		convertMapCoordinateRanges();

		// Aspect ratio (height / width) of the cell
		double axImageAspectRatio = cellSize.getHeight() / cellSize.getWidth();

		double xRange = mapCoordinateRanges[0].getRange();
		double yRange = mapCoordinateRanges[1].getRange();
		double xCenter = mapCoordinateRanges[0].getCenter();
		double yCenter = mapCoordinateRanges[1].getCenter();

		// Scale so the whole of data range will fill the axes instead of
		// cropping off portions of data.
		if (xRange / cellSize.getWidth() > yRange / cellSize.getHeight()) {
			if (axImageAspectRatio < 1) {
				// final output is wider than high
				scaleRange = new Range(xCenter - xRange * axImageAspectRatio
						/ 2.0, xCenter + xRange * axImageAspectRatio / 2.0);
			} else {
				scaleRange = mapCoordinateRanges[0];
			}
		} else {
			if (axImageAspectRatio > 1) {
				// final output is higher than wide
				scaleRange = new Range(yCenter - yRange
						/ axImageAspectRatio / 2.0, yCenter + yRange
						/ axImageAspectRatio / 2.0);
			} else {
				scaleRange = mapCoordinateRanges[1];
			}
		}

		// Moves the data centre to 0.5 on each axis.
		xShift = 0.5f - scaleRange.toZeroOne(xCenter);
		yShift = 0.5f - scaleRange.toZeroOne(yCenter);
	}

	PointArray transformWithMunging(PointArray in) {
		// The number of input points
		int inLength = in.length();

		// Only inputs with at least one point reach in.getRow(0) below.
		if (inLength < 1) {
			// Nothing to transform.
			return in;
		}

		// Local variable hides the pixel constant; here the spacing is in map units.
		float mungeSpacing = getMapUnitMungingDistance();

		// This is a work variable to make the code slightly cleaner.
		Point2D.Float c = new Point2D.Float();

		// This array is where to store curve segments of the transformed data
		// and it is variable length.
		List vcList = new ArrayList(inLength);

		float[] prevIn = in.getRow(0);
		float lon1 = (float) longitudeRange.scale(in.get(0, 0));
		float lat1 = (float) latitudeRange.scale(in.get(1, 0));
		// Perform the transform on x and y

		convertToMapCoordinates(lon1, lat1, c);

		// Slots 0 and 1 of each row are overwritten with map coordinates; addArc compares and
		// stores rows in that form.
		prevIn[0] = c.x;
		prevIn[1] = c.y;
		vcList.add(prevIn);

		for (int i = 1; i < inLength; i++) {
			float[] curIn = in.getRow(i);
			float lon2 = (float) longitudeRange.scale(in.get(0, i));
			float lat2 = (float) latitudeRange.scale(in.get(1, i));

			// Perform the transform on x and y
			convertToMapCoordinates(lon2, lat2, c);
			curIn[0] = c.x;
			curIn[1] = c.y;

			addArc(lon1, lat1, prevIn, lon2, lat2, curIn, vcList, mungeSpacing);

			lon1 = lon2;
			lat1 = lat2;
			prevIn = curIn;
		}

		// The output may be longer than the input by the number of inserted arc points.
		PointArray out = new PointArray(in.dimensionCount(), vcList.size());
		int i = 0;
		for (Iterator iter = vcList.iterator(); iter.hasNext();) {
			float[] vals = (float[]) iter.next();
			out.set(0, i, scaleRange.toZeroOne(vals[0]) + xShift);
			out.set(1, i, scaleRange.toZeroOne(vals[1]) + yShift);
			for (int k = 2; k < vals.length; k++) {
				out.set(k, i, vals[k]);
			}
			i++;
		}
		return out;
	}

	PointArray transformWithoutMunging(PointArray in) {
		Point2D.Float c = new Point2D.Float();
		// Transforms in place and returns the same array.
		for (int i = 0; i < in.length(); i++) {
			convertToMapCoordinates(longitudeRange.scale(in.get(0, i)),
					latitudeRange.scale(in.get(1, i)), c);
			in.set(0, i, zeroToOneX(c));
			in.set(1, i, zeroToOneY(c));
		}

		return in;

	}

	protected float zeroToOneY(Point2D.Float mc) {
		return scaleRange.toZeroOne(mc.y) + yShift;
	}

	protected float zeroToOneX(Point2D.Float mc) {
		return scaleRange.toZeroOne(mc.x) + xShift;
	}

	public boolean canClip() {
		return false;
	}

}
