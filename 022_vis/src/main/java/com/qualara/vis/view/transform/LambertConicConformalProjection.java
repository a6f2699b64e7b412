package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;
import java.util.Arrays;

/**
 * Lambert conformal conic projection on the WGS84 ellipsoid. The standard parallels and cone
 * constants come from the latitude range given to the constructor, so each instance fits one data
 * extent.
 */
public class LambertConicConformalProjection extends MapProjection {

	// The central longitude in radians
	private double centralMeridian;

	// The two standard parallels in radians
	private double standardParallel1;
	private double standardParallel2;

	// The radius of the Wgs84 ellipsoid
	private double a;
	// The first eccentricity of the Wgs84 ellipsoid
	private double e;
	private double e2;

	// Some things to speed up our calculations
	private double q1;
	private double q2;
	private double n1;
	private double n2;
	private double k;
	private double l;
	private double r0;

	public LambertConicConformalProjection(Dimension2D cellSize,
			Range longitudeRange, Range latitudeRange) {
		super(cellSize, longitudeRange, latitudeRange);
		// Must run before convertRangesToMapCoordinates, because calcConstants reads a and e.
		setEllipsiod();
		convertRangesToMapCoordinates();
	}

	private void setEllipsiod() {
		a = wgs84.getSemiMajorAxis();
		e = wgs84.getFirstEccentricty();
		e2 = e * e;
	}

	public PointArray transformArray(PointArray in, boolean munge,
			boolean isPolygonal) {
		return munge ? transformWithMunging(in) : transformWithoutMunging(in);
	}

	private Point2D.Float[] convertToMapCoordinates(Point2D.Float[] values) {
		if (values == null || values.length < 1) {
			return null;
		}

		Point2D.Float[] mc = new Point2D.Float[values.length];
		for (int i = 0; i < values.length; i++) {
			mc[i] = convertToMapCoordinates(values[i].x, values[i].y);
		}
		return mc;
	}

	public void convertToMapCoordinates(double longitude, double latitude,
			Point2D.Float p) {
		double longRad = Math.toRadians(longitude);
		double latRad = Math.toRadians(latitude);
		double langd = longRad - centralMeridian;

		double es = e * Math.sin(latRad);

		double Q = calcQ(latRad, es);

		// Radius of this latitude's parallel on the cone; l is the cone constant, so angles around
		// the apex are l times the longitude offset.
		double Rl = k * Math.exp((-1 * l * Q));

		p.x = (float) (Rl * Math.sin(l * langd));
		// y is measured from r0 rather than from the apex, so larger latitudes give larger y
		// whenever k and l are positive.
		p.y = (float) (r0 - Rl * Math.cos(l * langd));
	}

	private double calcQ(double latRad, double es) {
		return Math.log(Math.tan(Math.PI / 4 + latRad / 2)
				* Math.pow((1 - es) / (1 + es), e / 2));
	}

	private double calcN(double es) {
		return a / Math.sqrt(1 - es * es);
	}

	private double calcCentralMeridian(Range longitudeRange) {
		return Math.toRadians(longitudeRange.getCenter());
	}

	/**
	 * Order matters: the central meridian and parallels feed calcConstants, and setRanges projects
	 * the corners using those constants.
	 */
	private void convertRangesToMapCoordinates() {
		centralMeridian = calcCentralMeridian(longitudeRange);

		calcParallels();
		calcConstants();

		setRanges();
	}

	private void calcParallels() {
		// Find the two standard parallels
		// Set them 1/5 of the latitude range in from each end
		double diff = latitudeRange.getRange() / 5;

		// But never let this be too small
		diff = (diff < latitudeTolarance) ? latitudeTolarance : diff;

		standardParallel1 = Math.toRadians(latitudeRange.getMin() + diff);
		standardParallel2 = Math.toRadians(latitudeRange.getMax() - diff);
	}

	private void calcConstants() {
		double es1 = e * Math.sin(standardParallel1);
		double es2 = e * Math.sin(standardParallel2);

		double cos1 = Math.cos(standardParallel1);
		double cos2 = Math.cos(standardParallel2);

		q1 = calcQ(standardParallel1, es1);
		q2 = calcQ(standardParallel2, es2);

		n1 = calcN(es1);
		n2 = calcN(es2);

		// Cone constant from the two standard parallels. If they coincide, q2 - q1 is zero and l
		// is NaN or infinite; if they mirror each other about the equator, it would be zero, so the
		// cone touches the second parallel alone, l being its sine.
		l = standardParallel1 == -standardParallel2 ? Math.sin(standardParallel2)
				: (Math.log(n1 * cos1) - Math.log(n2 * cos2)) / (q2 - q1);

		double expLQ1 = Math.exp(-1 * l * q1);

		k = n1 * cos1 / (l * expLQ1);

		r0 = k * Math.exp(-1 * l * expLQ1);
	}

	/**
	 * Besides the corners and the midpoints of the top and bottom edges, the top and bottom edges
	 * are sampled a quarter turn around the apex either side of the central meridian, where x is
	 * greatest and least once the cone angle of half the longitude span passes ninety degrees.
	 */
	protected Point2D.Float[] getCorners(float xMin, float yMin, float xMax,
			float yMax) {
		Point2D.Float[] mc = Arrays.copyOf(super.getCorners(xMin, yMin, xMax, yMax), 10);
		float west = (float) Math.max(xMin, Math.toDegrees(centralMeridian - Math.PI / 2 / Math.abs(l)));
		float east = (float) Math.min(xMax, Math.toDegrees(centralMeridian + Math.PI / 2 / Math.abs(l)));
		mc[6] = convertToMapCoordinates(west, yMin);
		mc[7] = convertToMapCoordinates(east, yMin);
		mc[8] = convertToMapCoordinates(west, yMax);
		mc[9] = convertToMapCoordinates(east, yMax);
		return mc;
	}

	protected boolean isStraightLine(float x1, float y1, float x2, float y2) {
		return x1 == x2;
	}

	protected Point2D.Float convertToLatLon(double x, double y) {
		// Inverse of convertToMapCoordinates: theta is the angle around the apex and Rl is the
		// distance from it.
		double theta = Math.atan2(Math.signum(l) * x, Math.signum(l) * (r0 - y));

		double longitude = theta / l + centralMeridian;

		double Rl = (r0 - y) / Math.cos(theta);

		double Q = Math.log(k / Rl) / l;

		// The spherical latitude is the first guess. Newton steps then solve f(lat) = 0, starting
		// with lastLat offset by 2 tolerances so the loop runs at least once.
		double lat = 2 * Math.atan(Math.exp(Q)) - Math.PI / 2;
		double lastLat = lat + 2 * latitudeTolarance;
		double sinLat;

		// No iteration cap; the loop stops only when a step moves latitude by no more than
		// latitudeTolarance radians.
		while (Math.abs(lat - lastLat) > latitudeTolarance) {
			lastLat = lat;
			sinLat = Math.sin(lat);
			lat += -f(Q, sinLat) / fPrime(sinLat, lat);
		}

		return new Point2D.Float((float) Math.toDegrees(longitude),
				(float) Math.toDegrees(lat));
	}

	private double f(double Q, double sinLat) {
		double esc = e * sinLat;
		return -Q + .5
				* Math.log((1 + sinLat) / (1 - sinLat)
						* Math.pow((1 - esc) / (1 + esc), e));
	}

	private double fPrime(double sinLat, double lat) {
		double esc = e * sinLat;
		// Derivative of f with respect to latitude, used for the Newton step above.
		return (1 - e2) / ((1 - esc * esc) * Math.cos(lat));
	}

}
