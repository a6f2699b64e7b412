package com.qualara.vis.processors;

import com.qualara.vis.util.PointArray;

/**
 * A plane in 3-D (a x + b y + c z + d = 0) that splits space into the inside (plane value of
 * zero or more) and the outside. The 3-D processors sort and cut shapes with the planes the
 * shapes lie in; the viewer looks from far up the z axis.
 */
public final class ClippingPlane {

    /** Where the viewer is, for the side of a plane called the front. */
    private static final double VIEWER_Z = 10000;

    private final double a;
    private final double b;
    private final double c;
    private final double d;

    private ClippingPlane(double a, double b, double c, double d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }

    /**
     * The plane of a polygon (x, y, z in dimensions 0 to 2; rows with a NaN or infinite
     * coordinate are skipped), its normal found by Newell's method.
     *
     * @param inFront true: the viewer's side is inside; false: the far side is
     * @return null when the points span no plane
     */
    public static ClippingPlane makeClippingPlane(PointArray points, boolean inFront) {
        double nx = 0, ny = 0, nz = 0, cx = 0, cy = 0, cz = 0;
        int count = 0;
        float[] first = null;
        float[] prev = null;
        for (int i = 0; i < points.length(); i++) {
            float[] p = points.getRow(i);
            // Rows with fewer than three coordinates or a non-finite one are ignored, and not
            // counted in the centroid.
            if (p.length < 3 || !finite(p)) {
                continue;
            }
            if (prev == null) {
                first = p;
            } else {
                // Newell's sums over the edge from the previous kept point to this one.
                nx += (prev[1] - p[1]) * (prev[2] + p[2]);
                ny += (prev[2] - p[2]) * (prev[0] + p[0]);
                nz += (prev[0] - p[0]) * (prev[1] + p[1]);
            }
            cx += p[0];
            cy += p[1];
            cz += p[2];
            count++;
            prev = p;
        }
        if (count == 0) {
            return null;
        }
        // Closes the polygon with the edge from the last point back to the first; with a single
        // point it adds nothing.
        nx += (prev[1] - first[1]) * (prev[2] + first[2]);
        ny += (prev[2] - first[2]) * (prev[0] + first[0]);
        nz += (prev[0] - first[0]) * (prev[1] + first[1]);
        double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
        if (count < 3 || length < 1.0E-12) {
            // a line or a point: the plane through it that faces the viewer most
            double dx = prev[0] - first[0], dy = prev[1] - first[1], dz = prev[2] - first[2];
            // This normal is perpendicular to (dx, dy, dz): their dot product is -dx*dx*dz -
            // dy*dy*dz + dz*(dx*dx + dy*dy) = 0; its z part is never negative.
            nx = -dx * dz;
            ny = -dy * dz;
            nz = dx * dx + dy * dy;
            length = Math.sqrt(nx * nx + ny * ny + nz * nz);
            if (length < 1.0E-12) {
                // A vertical line or a single point gives no direction; the plane then faces
                // straight along z.
                nz = length = 1;
            }
        }
        nx /= length;
        ny /= length;
        nz /= length;
        // The plane passes through the centroid of the kept points.
        ClippingPlane plane = new ClippingPlane(nx, ny, nz, -(nx * cx + ny * cy + nz * cz) / count);
        // The viewer stands at (0, 0, VIEWER_Z), so the sign there decides which side is the
        // front.
        boolean viewerInside = plane.planeValue(0, 0, VIEWER_Z) >= 0;
        return viewerInside == inFront ? plane : plane.getComplement();
    }

    private static boolean finite(float[] p) {
        for (int i = 0; i < 3; i++) {
            if (Float.isNaN(p[i]) || Float.isInfinite(p[i])) {
                return false;
            }
        }
        return true;
    }

    public double planeValue(double x, double y, double z) {
        return a * x + b * y + c * z + d;
    }

    /** @return whether the point (x, y, z first) is on the plane or on its inside */
    public boolean inside(float[] point) {
        return planeValue(point[0], point[1], point[2]) >= 0;
    }

    /**
     * @return the point where the segment from p to q crosses the plane, every dimension
     *         interpolated alike
     */
    public float[] intersect(float[] p, float[] q) {
        double vp = planeValue(p[0], p[1], p[2]);
        double vq = planeValue(q[0], q[1], q[2]);
        // Example: vp 2, vq -2 gives t 0.5, the midpoint. Equal values (segment parallel to the
        // plane) give t 0, a copy of p.
        double t = vp == vq ? 0 : vp / (vp - vq);
        float[] result = new float[p.length];
        for (int i = 0; i < p.length; i++) {
            result[i] = (float) (p[i] + t * (q[i] - p[i]));
        }
        return result;
    }

    /** @return the same plane with inside and outside swapped */
    public ClippingPlane getComplement() {
        return new ClippingPlane(-a, -b, -c, -d);
    }

    /** @return whether the other plane has the same coefficients, each within the tolerance */
    public boolean equals(ClippingPlane other, double tolerance) {
        return other != null && Math.abs(a - other.a) <= tolerance && Math.abs(b - other.b) <= tolerance
                && Math.abs(c - other.c) <= tolerance && Math.abs(d - other.d) <= tolerance;
    }
}
