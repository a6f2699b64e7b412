/*
 * Projects longitude and latitude, given as 0..1 of their ranges, onto a disc seen from above the
 * ranges' centre, and back again. The centre is turned into radians and trigonometry once, and
 * both directions share it. The inverse rejects points outside the unit disc.
 */
package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;

import java.awt.geom.NoninvertibleTransformException;

/**
 * The orthographic map projection: the globe as seen from far away above the middle of the
 * longitude and latitude ranges. Points arrive in 0..1 of each range; the visible hemisphere
 * (radius 1) fills 0..1. A straight segment of the data is a curve here, so shapes are not
 * clipped after it.
 */
public class OrthographicTransform extends Transform {

    private final Range longitudeRange;
    private final Range latitudeRange;
    private final double centreLon;
    private final double sinCentreLat;
    private final double cosCentreLat;

    public OrthographicTransform(Range longitudeRange, Range latitudeRange) {
        this.longitudeRange = longitudeRange;
        this.latitudeRange = latitudeRange;
        // The range centres are taken as degrees; latitude is kept only as its sine and cosine.
        centreLon = Math.toRadians(longitudeRange.getCenter());
        double centreLat = Math.toRadians(latitudeRange.getCenter());
        sinCentreLat = Math.sin(centreLat);
        cosCentreLat = Math.cos(centreLat);
    }

    @Override
    public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
        for (int i = 0; i < in.length(); i++) {
            double lon = Math.toRadians(longitudeRange.scale(in.get(0, i))) - centreLon;
            double lat = Math.toRadians(latitudeRange.scale(in.get(1, i)));
            double x = Math.cos(lat) * Math.sin(lon);
            double y = cosCentreLat * Math.sin(lat) - sinCentreLat * Math.cos(lat) * Math.cos(lon);
            // x and y lie in -1..1, and (v + 1) / 2 maps them to 0..1: the centre point (lon
            // offset 0, lat at centre) gives x 0 and y cos·sin − sin·cos = 0, so it lands at 0.5,
            // 0.5.
            in.set(0, i, (float) (x + 1) / 2);
            in.set(1, i, (float) (y + 1) / 2);
        }
        return in;
    }

    @Override
    public PointArray inverseTransform(PointArray out) throws NoninvertibleTransformException {
        for (int i = 0; i < out.length(); i++) {
            double x = out.get(0, i) * 2 - 1;
            double y = out.get(1, i) * 2 - 1;
            double rho = Math.hypot(x, y);
            // rho is the distance from the disc's centre; beyond 1, asin would have no real value.
            if (rho > 1) {
                throw new NoninvertibleTransformException("Point off the globe: " + x + ", " + y);
            }
            double c = Math.asin(rho);
            // At rho 0 the general formula would divide by zero, so the centre's own latitude is
            // used.
            double lat = rho == 0 ? Math.asin(sinCentreLat)
                    : Math.asin(Math.cos(c) * sinCentreLat + y * Math.sin(c) * cosCentreLat / rho);
            double lon = centreLon + Math.atan2(x * Math.sin(c), rho * cosCentreLat * Math.cos(c) - y * sinCentreLat * Math.sin(c));
            // Angles go back to degrees before they are placed in each range's 0..1.
            out.set(0, i, longitudeRange.toZeroOne(Math.toDegrees(lon)));
            out.set(1, i, latitudeRange.toZeroOne(Math.toDegrees(lat)));
        }
        return out;
    }

    @Override
    public boolean canClip() {
        return false;
    }
}
