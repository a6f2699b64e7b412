/*
 * Fills rectangles of device pixels with a circular colour blend for a custom Paint. The
 * constructor inverts the paint's transform to find how far one device pixel reaches in user space
 * along each axis. It scales these lengths by the gradient radius and stores the origin in device
 * space. getRaster then maps each pixel to a normalised distance from that origin and blends from
 * color1 at the centre to color2 at the edge and beyond.
 */
package com.qualara.vis.util;

import java.awt.Color;
import java.awt.PaintContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

/**
 * The arguments are the centre (f1, f2), a point (f3, f4) whose distance from the centre is the
 * radius, the two colours, a radius multiplier f5, and the user-to-device transform.
 */
class RadialGradientPaintContext implements PaintContext {

    private final double originX;
    private final double originY;
    private final double scaleX;
    private final double scaleY;
    private final Color color1;
    private final Color color2;

    /**
     * A 24-bit RGB model with no alpha channel, so the colours' alpha is not drawn.
     */
    private static final ColorModel colorModel =
            new DirectColorModel(24, 0x00ff0000, 0x0000ff00, 0x000000ff);

    RadialGradientPaintContext(float f1, float f2, Color color1,
                               float f3, float f4, Color color2,
                               float f5, AffineTransform transform)
    {
        this.color1 = color1;
        this.color2 = color2;

        Point2D xVec = new Point2D.Double(1.0, 0.0);
        Point2D yVec = new Point2D.Double(0.0, 1.0);

        try {
            // Delta-transforming the unit vectors by the inverse gives, for each axis, how far one
            // device pixel moves in user space. Only their lengths are used later.
            AffineTransform idxform = transform.createInverse();
            idxform.deltaTransform(xVec, xVec);
            idxform.deltaTransform(yVec, yVec);
        }
        catch (NoninvertibleTransformException e) {
            // Singular transform: collapse the gradient vectors
            xVec.setLocation(0.0, 0.0);
            yVec.setLocation(0.0, 0.0);
        }

        double w = f3 - f1;
        double h = f4 - f2;

        // mf is the squared effective radius. For centre (0,0), point (10,0) and f5 = 1, it is
        // 100.
        double mf = f5*f5*(w*w+h*h);

        // Avoid computation of really small numbers
        if (mf <= 0.000001) {
            // A zero radius, or a zero f5, makes every distance 0, so every pixel takes color1.
            scaleX = 0.0;
            scaleY = 0.0;
        } else {
            double vxlenp = xVec.distanceSq(0.0, 0.0);
            double vylenp = yVec.distanceSq(0.0, 0.0);
            // With an identity transform and mf = 100, scaleX = sqrt(1/100) = 0.1, so a pixel 10
            // device units from the centre reaches distance 1.
            scaleX = Math.sqrt(vxlenp/mf);
            scaleY = Math.sqrt(vylenp/mf);
        }


        Point2D originPt = new Point2D.Double(f1, f2);
        // The origin is moved to device space because getRaster works in device pixel coordinates.
        originPt = transform.transform(originPt, null);
        originX = originPt.getX();
        originY = originPt.getY();

    }
    @Override
    public void dispose() {
    }

    @Override
    public ColorModel getColorModel() {
        return colorModel;
    }

    @Override
    public Raster getRaster(int x, int y, int w, int h) {
        int fromR = color1.getRed();
        int fromG = color1.getGreen();
        int fromB = color1.getBlue();

        int toR = color2.getRed();
        int toG = color2.getGreen();
        int toB = color2.getBlue();

        int deltaR = toR - fromR;
        int deltaG = toG - fromG;
        int deltaB = toB - fromB;

        WritableRaster rval =
                colorModel.createCompatibleWritableRaster(w, h);
        // The raster has three bands, so setPixel reads only the first three entries.
        int [] data = new int[4];
        double xGoc = originX;
        double yGoc = originY;

        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                double dx = (x+i - xGoc)*scaleX;
                double dy = (y+j - yGoc)*scaleY;
                double rad = Math.sqrt(dx*dx + dy*dy);
                // With color1 red 0, color2 red 200 and rad 0.5, the red value is 100. From rad 1
                // onward every pixel is color2.
                if (rad < 1.0) {
                    data[0] = (int) (fromR + deltaR*rad);
                    data[1] = (int) (fromG + deltaG*rad);
                    data[2] = (int) (fromB + deltaB*rad);
                } else {
                    data[0] = toR;
                    data[1] = toG;
                    data[2] = toB;
                }
                rval.setPixel(i, j, data);
            }
        }
        return rval;
    }
}
