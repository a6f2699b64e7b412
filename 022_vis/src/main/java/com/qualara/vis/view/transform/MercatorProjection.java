/*
 * Projects longitude and latitude in degrees onto the ellipsoidal Mercator plane, with x
 * proportional to longitude measured from the centre of the longitude range, and inverts that
 * projection by iteration. Points are projected one for one and written back into the input array,
 * so no extra points are inserted.
 */
package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class MercatorProjection extends MapProjection {

	// The radius of the Wgs84 ellipsoid
	private double a, halfA;

	// The first eccentricity of the Wgs84 ellipsoid
	private double e, halfE;

	// The central longitude in radians
	private double centralMeridian;

	public MercatorProjection(Dimension2D cellSize, Range longitudeRange,
			Range latitudeRange) {
		super(cellSize, longitudeRange, latitudeRange);
		// The constants must exist before setRanges, which projects the range corners to build the
		// scale range and shifts; with a still zero every corner would land at the origin.
		calcConstants();
		setRanges();
	}

	public PointArray transformArray(PointArray in, boolean munge,
			boolean isPolygonal) {
		return transformWithoutMunging(in);
	}

	public float[] getAxesBoundsInZeroToOneUnits() {
		double minLon = longitudeRange.getMin();
		double maxLon = longitudeRange.getMax();
		double minLat = latitudeRange.getMin();
		double maxLat = latitudeRange.getMax();
		// Two opposite corners are enough because x grows with longitude and y grows with
		// latitude.
		Point2D.Float min = convertToMapCoordinates(minLon, minLat);
		Point2D.Float max = convertToMapCoordinates(maxLon, maxLat);

		float xLeft = shiftOutIfNeeded(zeroToOneX(min));
		float xBottom = shiftOutIfNeeded(zeroToOneY(min));
		float xRight = shiftOutIfNeeded(zeroToOneX(max));
		float xTop = shiftOutIfNeeded(zeroToOneY(max));

		return new float[] { xLeft, xBottom, xRight, xTop };
	}

	public void convertToMapCoordinates(double longitude, double latitude,
			Point2D.Float p) {
		double longRad = Math.toRadians(longitude);
		double latRad = Math.toRadians(latitude);

		p.x = (float) (a * (longRad - centralMeridian));

		double sinLat = Math.sin(latRad);

		double y;
		// At ninety degrees the ratio form would divide by zero, so the tangent form is used
		// instead.
		if (1 - sinLat == 0) {
			double t1 = Math.tan(Math.PI / 4 + latRad * .5);
			double t2 = Math.pow((1 - e * sinLat) / (1 + e * sinLat), halfE);
			y = a * Math.log(t1 * t2);
		} else {
			// This equals a times the log of the tangent form; at the equator c1 is 1 and y is 0.
			double c1 = (1 + sinLat) / (1 - sinLat)
					* Math.pow((1 - e * sinLat) / (1 + e * sinLat), e);
			y = halfA * Math.log(c1);
		}

		p.y = (float) y;
	}

	protected boolean isStraightLine(float xwc1, float ywc1, float xwc2,
			float ywc2) {
		return true; // cylindrical projection will always be a straight line
	}

	private void calcConstants() {
		a = wgs84.getSemiMajorAxis();
		halfA = a / 2;
		e = wgs84.getFirstEccentricty();
		halfE = e / 2;
		centralMeridian = Math.toRadians(longitudeRange.getCenter());
	}

	protected Point2D.Float convertToLatLon(double x, double y) {
		double longitude = x / a + centralMeridian;
		double c1 = Math.exp(-y / a);
		double lat = Math.PI / 2 - 2 * Math.atan(c1);
		// Starting two tolerances away forces at least one refinement step.
		double lastLat = lat + 2 * latitudeTolarance;
		double c2;
		while (Math.abs(lat - lastLat) > latitudeTolarance) {
			lastLat = lat;
			// Each pass refines the spherical estimate with the eccentricity factor, until two
			// successive latitudes differ by at most the tolerance in radians.
			c2 = Math.pow((1 - e * Math.sin(lastLat))
					/ (1 + e * Math.sin(lastLat)), halfE);
			lat = Math.PI / 2 - 2 * Math.atan(c1 * c2);
		}

		return new Point2D.Float((float) Math.toDegrees(longitude),
				(float) Math.toDegrees(lat));
	}

}
