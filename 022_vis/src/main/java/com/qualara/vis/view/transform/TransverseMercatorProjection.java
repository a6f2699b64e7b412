/*
 * Projects longitude and latitude in degrees onto a transverse Mercator plane on the wgs84
 * ellipsoid, and maps plane points back to degrees. The constructor puts the central meridian at
 * the middle of the longitude range. It also precomputes eccentricity powers and meridian-arc
 * coefficients, which both directions read. The forward path adds series terms in the longitude
 * offset to the meridian arc length. The inverse solves the arc length for a footpoint latitude by
 * Newton iteration, then subtracts series corrections. getAxisSide samples the edges of the
 * lat/lon box for getAxesBoundsInZeroToOneUnits.
 */
package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;
import com.qualara.vis.util.Range;

import java.awt.geom.Dimension2D;
import java.awt.geom.Point2D;

public class TransverseMercatorProjection extends MapProjection {
    /**
     * These multipliers are combined with powers of e squared in setEllipsoid to form a0 through
     * a6, while a8 uses an inline constant.
     */
    private static final double a0c[] = {0.25, 0.046875, 0.01953125, 0.01068115234375};
    private static final double a2c[] = {0.375, 0.25, 0.1171875, 0.111083984375};
    private static final double a4c[] = {0.05859375, 0.75, 0.6015625};
    private static final double a6c[] = {0.011393229166666666, 1.28125};

    private double centralMeridian; // central meridian, in radians
    // ellipsoid parameters used to calculate the A0 .. A8 series coefficients
    private double semiMajorAxis; // a
    private double firstEccentricity; // e
    private double secondEccentricity; // e'
    private double e2; // e squared
    private double e4;
    private double e6;
    private double e8;
    private double a0; // meridian arc series coefficients
    private double a2;
    private double a4;
    private double a6;
    private double a8;

    public TransverseMercatorProjection(Dimension2D mapSize,
                                        Range longitudeRange, Range latitudeRange) {
        super(mapSize, longitudeRange, latitudeRange);
        // Longitudes are measured from this meridian, so x is zero along the centre of the
        // longitude range; the ellipsoid terms are filled before setRanges runs.
        centralMeridian = Math.toRadians(longitudeRange.getCenter());
        setEllipsoid();
        setRanges();
    }

    public PointArray transformArray(PointArray pa, boolean enforceUniformScaling,
                                     boolean enforceAxesBounds) {
        return enforceUniformScaling ? transformWithMunging(pa) :
                transformWithoutMunging(pa);
    }

    public void convertToMapCoordinates(double lon, double lat, Point2D.Float p) {
        lon = Math.toRadians(lon);  // we need radians for calcs
        lat = Math.toRadians(lat);
        final double tan = Math.tan(lat); // repeat reused values
        final double tan2 = tan*tan;
        final double tan4 = tan2*tan2;
        // Despite its name this is e' times cos(lat), so its square is the e'^2 cos^2(lat) term
        // used in the higher-order corrections below.
        final double eSin4theta = secondEccentricity*Math.cos(lat);
        final double eSin4theta2 = eSin4theta*eSin4theta;
        // The argument is e sin(lat), giving the prime vertical radius N; x and every beta term
        // scale with it, so map units follow semiMajorAxis.
        final double n = calcN(firstEccentricity*Math.sin(lat));
        final double lambdaLessLambdaO = lon - centralMeridian;
        final double ll2 = lambdaLessLambdaO*lambdaLessLambdaO;
        final double ll4 = ll2*ll2;
        final double cosTheta = Math.cos(lat);
        final double cosSquaredTheta = cosTheta*cosTheta;
        final double sinCosTheta = Math.sin(lat)*cosTheta;
        final double n0 = lambdaLessLambdaO*cosTheta;
        final double n02 = n0*n0;
        final double n03 = n0*n02;
        // x is a series in n0 = (lon - centralMeridian) cos(lat) up to the fifth power; on the
        // central meridian n0 is 0, so x is 0.
        final double fx =  n*n0 + n*n03*(1.0-tan2+eSin4theta2)/6.0 +
                n*n02*n03*(5.0-18.0*tan2+tan4+14*eSin4theta2-
                                              58.0*tan2*eSin4theta2)/120.0;
        final double beta1 = 0.5*n*ll2*sinCosTheta;
        final double beta2 = n*ll4*sinCosTheta*cosSquaredTheta*(5.0-tan2 +
                9.0*eSin4theta2+4*eSin4theta2*eSin4theta2)/24.0;
        final double beta3 = n*ll4*ll2*sinCosTheta*cosSquaredTheta*cosSquaredTheta*
                (61.0-58.0*tan2+tan4+270*eSin4theta2-330*tan2*eSin4theta2)/720.0;
        // y is the meridian arc length from the equator plus even-power corrections in the
        // longitude offset; on the central meridian every beta is 0 and y equals calcSo(lat).
        final double fy = calcSo(lat) + beta1 + beta2 + beta3;
        p.x = (float) fx;;
        p.y = (float) fy;
    }

    /**
     * Horizontal sides give three points (min, centre, max longitude) at the max latitude when
     * isTop, else the min latitude. Vertical sides give two points (min then max latitude) at the
     * max longitude when isTop, else the min. Row 0 holds x values and row 1 holds y values, both
     * passed through zeroToOneX and zeroToOneY.
     */
    private PointArray getAxisSide(boolean isHorizontal, boolean isTop) {
        PointArray pa;
        if (isHorizontal) {
            final double minLon = longitudeRange.getMin();
            final double maxLon = longitudeRange.getMax();
            final double meanLon = longitudeRange.getCenter();
            final double lat = isTop ?
                    latitudeRange.getMax(): latitudeRange.getMin();
            Point2D.Float minp = convertToMapCoordinates(minLon,lat),
                    maxp = convertToMapCoordinates(maxLon,lat),
                    meanp = convertToMapCoordinates(meanLon,lat);
            float x1 = zeroToOneX(minp), y1 = zeroToOneY(minp),
                    x2 = zeroToOneX(maxp), y2 = zeroToOneY(maxp),
                    x3 = zeroToOneX(meanp), y3 = zeroToOneY(meanp);
            pa = new PointArray(new float[][]{{x1, x3, x2}, {y1, y3, y2}});
        } else {
            final double lat1 = latitudeRange.getMin();
            final double lat2 = latitudeRange.getMax();
            final double lon = isTop? longitudeRange.getMax(): longitudeRange.getMin();
            Point2D.Float p1 = convertToMapCoordinates(lon,lat1),
                    p2 = convertToMapCoordinates(lon,lat2);
            float x1 = zeroToOneX(p1), y1 = zeroToOneY(p1),
                    x2 = zeroToOneX(p2), y2 = zeroToOneY(p2);
            pa = new PointArray(new float[][]{{x1, x2}, {y1, y2}});
        }
        return pa;
    }

    /**
     * Each bound reads index (row, 0) of one side: x of the east and west sides at minimum
     * latitude, and y of the south and north sides at minimum longitude; the result is ordered
     * minX, minY, maxX, maxY.
     */
    public float[] getAxesBoundsInZeroToOneUnits() {
        PointArray sLat = getAxisSide(true, false),
                sLon = getAxisSide(false, false),
                nLat = getAxisSide(true, true);
        PointArray nLon = getAxisSide(false, true);
        float maxX = shiftInIfNeeded(nLon.get(0,0));
        float minY = shiftOutIfNeeded(sLat.get(1,0));
        float maxY = shiftOutIfNeeded(nLat.get(1,0));
        float minX = shiftInIfNeeded(sLon.get(0,0));
        return new float[] {minX, minY, maxX, maxY};
    }

    protected boolean isStraightLine(float x1, float y1, float x2, float y2) {
        return y1 == y2 && y1 == centralMeridian || x1 == x2 && x1 == 0;
    }

    /**
     * calcSo, calcS1o, calcN and both conversions read these fields, so the projection gives
     * meaningful values only after this has run.
     */
    private void setEllipsoid() {
        semiMajorAxis = wgs84.getSemiMajorAxis();
        firstEccentricity = wgs84.getFirstEccentricty();
        secondEccentricity = wgs84.getSecondEccentricity();
        e2 = firstEccentricity*firstEccentricity;
        e4 = e2*e2;
        e6 = e4*e2;
        e8 = e4*e4;
        a0 = 1.0 - a0c[0]*e2 - a0c[1]*e4 - a0c[2]*e6 - a0c[3]*e8;
        a2 = a2c[0]*(e2 + a2c[1]*e4 - a2c[2]*e6 + a2c[3]*e8);
        a4 = a4c[0]*(e4 + a4c[1]*e6 - a4c[2]*e8);
        a6 = a6c[0]*(e6 - a6c[1]*e8);
        a8 = 0.00240325927734375*e8;
    }

    private double calcN(double sinTheta) {
        // At the equator the argument is 0, so N equals semiMajorAxis; N grows toward the poles as
        // e sin(lat) grows.
        return semiMajorAxis/Math.sqrt(1.0-sinTheta*sinTheta);
    }

    private double calcSo(double lat){
        // This is the meridian arc length from the equator to lat in radians, in units of
        // semiMajorAxis; it is odd in lat, so southern latitudes give negative y.
        return semiMajorAxis*(a0*lat-a2*Math.sin(2.0*lat)+a4*Math.sin(4.0*lat) -
                    a6*Math.sin(6.0*lat)+a8*Math.sin(8.0*lat));
    }

    private double calcS1o(double lat){
        // Differentiating calcSo turns each sin(k lat) into k cos(k lat); this slope is the
        // divisor of the Newton step in convertToLatLon.
        return semiMajorAxis*(a0-2.0*a2*Math.cos(2.0*lat)+4.0*a4*Math.cos(4.0*lat) -
                6.0*a6*Math.cos(6.0*lat)+8.0*a8*Math.cos(8.0*lat));
    }

    protected Point2D.Float convertToLatLon(double fx,double fy) {
        double latOld = fy/semiMajorAxis; // first guess of latitude
        // Offsetting by 2e-6, twice the tolerance, makes the loop run at least once, so the first
        // Newton step starts from fy/a + 2e-6.
        double latNew = latOld + 2.0E-6;
        while(Math.abs(latNew-latOld) > 1.0E-6) { // Newton iteration on the meridian arc length
            latOld = latNew;
            latNew = latOld - (calcSo(latOld) - fy)/calcS1o(latOld);
        }
        final double eSintheta = firstEccentricity*Math.sin(latNew);
        final double n = calcN(eSintheta);
        final double tanTheta = Math.tan(latNew);
        final double tan2 = tanTheta*tanTheta;
        final double tan4 = tan2*tan2;
        final double cosTheta = Math.cos(latNew);
        final double eSintheta4th = secondEccentricity*cosTheta;
        final double eSintheta6th = eSintheta4th*eSintheta4th;
        final double eSintheta8th = eSintheta6th*eSintheta6th;
        final double denomFactor = 1.0-eSintheta*eSintheta;
        // This is the meridional radius of curvature M at the footpoint latitude, and the latitude
        // correction phi3 is divided by it.
        final double md = semiMajorAxis*(1.0-e2)/Math.pow(denomFactor,1.5);
        final double n2 = fx/n;
        final double n22 = n2*n2;
        final double n23 = n22*n22;
        final double n24 = 1 + 2*tan2 + eSintheta6th;
        final double n25 = 5 + 3*tan2 + eSintheta6th - 4*eSintheta8th - 9*tan2*eSintheta6th;
        final double n26 = 5 + 28*tan2 + 24*tan4 + 6*eSintheta6th + 8*tan2*eSintheta6th;
        final double n27 = 61 + 90*tan2 + 46*eSintheta6th + 45*tan4 -
                252*tan2*eSintheta6th - 3*eSintheta8th -
                66*tan2*eSintheta8th - 90*tan4*eSintheta6th +
                225*tan4*eSintheta8th;
        // If fx is 0, n2 is 0, so phi3 and lambda2 vanish: phi is the footpoint latitude and
        // lambda is centralMeridian.
        final double phi3 = tanTheta*n*(0.5*n22-n25*n23/24+n27*n22*n23/720)/md;
        final double phi = latNew - phi3;
        final double lambda2 = n2*(1-n24*n22/6+n26*n23/120)/cosTheta;
        final double lambda = centralMeridian + lambda2;
        // Longitude goes in x and latitude in y, both in degrees, in the same order
        // convertToMapCoordinates takes them.
        return new Point2D.Float((float) Math.toDegrees(lambda), (float) Math.toDegrees(phi));
    }
}
