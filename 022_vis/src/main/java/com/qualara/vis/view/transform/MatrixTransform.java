package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

/**
 * A camera for 3-D charts: points (x, y, z in dimensions 0 to 2, each 0..1) are scaled about
 * the centre of the cube, turned by phi about the vertical axis, then theta about the
 * horizontal axis, then zeta about the line of sight, and seen in perspective from the given
 * distance (infinite: no perspective). z stays in the output for depth sorting.
 */
public class MatrixTransform extends Transform {

    /**
     * Set in rotate, which makeCameraView calls before returning the camera.
     */
    private double[][] rotation;
    private final double[] scale;
    private final double distance;
    private double phi, theta, zeta;

    private MatrixTransform(double[] scale, double distance) {
        this.scale = scale;
        this.distance = distance;
    }

    /**
     * @param phi turn about the vertical axis, radians
     * @param theta turn about the horizontal axis, radians
     * @param zeta turn about the line of sight, radians
     * @param xScale the scale of x; likewise yScale and zScale
     * @param scale the scale of all three
     * @param distance how far the viewer is from the centre, in the cube's units
     */
    public static MatrixTransform makeCameraView(double phi, double theta, double zeta, double xScale, double yScale,
            double zScale, double scale, double distance) {
        MatrixTransform camera = new MatrixTransform(new double[] { xScale * scale, yScale * scale, zScale * scale }, distance);
        camera.rotate(phi, theta, zeta);
        return camera;
    }

    /** Turns the camera further: adds to each angle, so that the camera is the one the new angles make. */
    public void rotate(double dphi, double dtheta, double dzeta) {
        phi += dphi;
        theta += dtheta;
        zeta += dzeta;
        // Rebuilt from the totals each time. Applied to a point, phi turns it first, then theta,
        // then zeta.
        rotation = multiply(rotateZ(zeta), multiply(rotateX(theta), rotateY(phi)));
    }

    public double getPhi() {
        return phi;
    }

    public double getTheta() {
        return theta;
    }

    public double getZeta() {
        return zeta;
    }

    /** The camera takes x, y and z: points need at least three coordinates. */
    @Override
    public int getMinimumInputCoordinateCount(int count) {
        return Math.max(count, 3);
    }

    @Override
    public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
        for (int i = 0; i < in.length(); i++) {
            double[] q = new double[3];
            for (int k = 0; k < 3; k++) {
                // The cube's centre moves to the origin before scaling. A missing dimension is
                // taken as the centre plane (0). With scale 2, x = 1 becomes 1.
                q[k] = k < in.dimensionCount() ? (in.get(k, i) - 0.5) * scale[k] : 0;
            }
            double[] r = apply(rotation, q, false);
            // With distance 4, a point at z = 0.5 is drawn 4 / 3.5, or about 1.14, times as large.
            // Points with larger z grow.
            double f = perspective(r[2]);
            // Points are written back in place, and the same array is returned.
            in.set(0, i, (float) (r[0] * f + 0.5));
            in.set(1, i, (float) (r[1] * f + 0.5));
            if (in.dimensionCount() > 2) {
                // Depth is kept only when the array has a third dimension.
                in.set(2, i, (float) (r[2] + 0.5));
            }
        }
        return in;
    }

    /** Needs the depth (dimension 2) that transform left in the points. */
    @Override
    public PointArray inverseTransform(PointArray out) {
        for (int i = 0; i < out.length(); i++) {
            // Without depth, z is taken as 0 (the centre plane), so only points that kept their
            // depth come back exactly.
            double z = out.dimensionCount() > 2 ? out.get(2, i) - 0.5 : 0;
            double f = perspective(z);
            double[] r = { (out.get(0, i) - 0.5) / f, (out.get(1, i) - 0.5) / f, z };
            // A rotation matrix's transpose is its inverse, so no matrix inversion is needed.
            double[] q = apply(rotation, r, true);
            for (int k = 0; k < Math.min(3, out.dimensionCount()); k++) {
                out.set(k, i, (float) (q[k] / scale[k] + 0.5));
            }
        }
        return out;
    }

    @Override
    public boolean canClip() {
        // Clipping is never done for this camera, so any composite containing it cannot clip
        // either.
        return false;
    }

    private double perspective(double z) {
        // An infinite distance gives a parallel view with factor 1.
        return Double.isInfinite(distance) ? 1 : distance / (distance - z);
    }

    private static double[] apply(double[][] m, double[] v, boolean transposed) {
        double[] result = new double[3];
        for (int row = 0; row < 3; row++) {
            for (int k = 0; k < 3; k++) {
                result[row] += (transposed ? m[k][row] : m[row][k]) * v[k];
            }
        }
        return result;
    }

    private static double[][] multiply(double[][] a, double[][] b) {
        double[][] result = new double[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                for (int k = 0; k < 3; k++) {
                    result[i][j] += a[i][k] * b[k][j];
                }
            }
        }
        return result;
    }

    private static double[][] rotateX(double a) {
        double c = Math.cos(a), s = Math.sin(a);
        return new double[][] { { 1, 0, 0 }, { 0, c, -s }, { 0, s, c } };
    }

    private static double[][] rotateY(double a) {
        double c = Math.cos(a), s = Math.sin(a);
        return new double[][] { { c, 0, s }, { 0, 1, 0 }, { -s, 0, c } };
    }

    private static double[][] rotateZ(double a) {
        double c = Math.cos(a), s = Math.sin(a);
        return new double[][] { { c, -s, 0 }, { s, c, 0 }, { 0, 0, 1 } };
    }
}
