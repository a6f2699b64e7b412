/*
 * Maps degrees to Winkel tripel plane coordinates in radian-scaled units by averaging an
 * equirectangular term with an Aitoff term. The constructor calls setRanges after the superclass
 * setup, and transformArray chooses the munging or plain transform from uniformScaling. getCorners
 * samples eight points of a lat/lon box.
 */
package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;

import java.awt.geom.Dimension2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public class WinkelTripelProjection extends MapProjection {
    private static final double cosStandard = 0.6366197723675814;

    public WinkelTripelProjection(Dimension2D mapSize,
                                  Range longitudeRange, Range latitudeRange) {
        super(mapSize, longitudeRange, latitudeRange);
        setRanges();
    }

    public PointArray transformArray(PointArray pa, boolean uniformScaling, boolean zeroToOneCoordinates) {
                return uniformScaling ? transformWithMunging(pa) :
                transformWithoutMunging(pa);
    }

    /**
     * Indices 0 to 3 are the corners as (lon, lat): min/min, min/max, max/min, max/max. Indices 4
     * and 5 are the midpoints of the bottom and top edges, and 6 and 7 those of the left and right
     * edges.
     */
    protected Point2D.Float[] getCorners(float minLon, float minLat,
                                         float maxLon, float maxLat) {
        Point2D.Float[] corners = new Point2D.Float[8];
        float meanLon = (maxLon+minLon)/2, meanLat = (maxLat+minLat)/2;
        corners[0] = convertToMapCoordinates(minLon, minLat);
        corners[1] = convertToMapCoordinates(minLon, maxLat);
        corners[2] = convertToMapCoordinates(maxLon, minLat);
        corners[3] = convertToMapCoordinates(maxLon, maxLat);
        corners[4] = convertToMapCoordinates(meanLon, minLat);
        corners[5] = convertToMapCoordinates(meanLon, maxLat);
        corners[6] = convertToMapCoordinates(minLon, meanLat);
        corners[7] = convertToMapCoordinates(maxLon, meanLat);
        return corners;
    }

    public void convertToMapCoordinates(double lon, double lat, Point2D.Float mp) {
        lon = Math.toRadians(lon);
        lat = Math.toRadians(lat);
        // alpha is in [0, pi] for any point, because cos(lat)*cos(lon/2) stays within [-1,
        // 1].
        double alpha = Math.acos(Math.cos(lat)*Math.cos(lon/2.0));
        double sinAlpha = Math.sin(alpha);
        // Near alpha 0 or pi, the alpha/sin(alpha) factor is set to 0 so no division by a
        // vanishing sine occurs; at lon 0, lat 0 both sums are 0 and the point maps to (0, 0).
        double sincAlpha = Math.abs(sinAlpha) < 1.0E-6 ? 0.0 : 1.0/sinAlpha;
        double fx = (lon*cosStandard + 2*sincAlpha*alpha*
                      Math.cos(lat)*Math.sin(lon/2.0))/2;
        double fy = (lat + sincAlpha*alpha*Math.sin(lat))/2;
        mp.x = (float) fx;
        mp.y = (float) fy;
    }

    protected boolean isStraightLine(float x1, float y1, float x2, float y2) {
        return false; // always curved line
    }

    protected Point2D.Float convertToLatLon(double x, double y) throws NoninvertibleTransformException {
        // Every call throws NoninvertibleTransformException, so callers of the inverse must be
        // ready to handle it.
        throw new NoninvertibleTransformException("No coding yet for Winkel Tripel");
    }
}
