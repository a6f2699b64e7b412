package com.qualara.vis.view.transform;

import com.qualara.vis.util.PointArray;

import java.awt.geom.Dimension2D;

/**
 * Gives x and y one scale on the screen, as a map needs: points arrive in 0..1 of each data
 * range; the dimension that would be stretched more is shrunk so that a data unit takes as many
 * pixels across as up. The shrunk dimension starts at 0, or is centred when asked.
 */
public class SameRatioTransform extends Transform {

    private final float scaleX;
    private final float scaleY;
    private final float shiftX;
    private final float shiftY;

    /**
     * @param panel the size of the drawing in pixels
     * @param xRange the size of the x data range
     * @param yRange the size of the y data range
     * @param center whether the shrunk dimension is centred
     */
    public SameRatioTransform(Dimension2D panel, double xRange, double yRange, boolean center) {
        double unitsPerPixelX = xRange / panel.getWidth();
        double unitsPerPixelY = yRange / panel.getHeight();
        // The dimension with more units per pixel keeps scale 1 and the other shrinks. Take a
        // 400x200 panel with both ranges 100: x has 0.25 and y has 0.5, so scaleX is 0.5 and
        // scaleY is 1. Centred, shiftX is then 0.25.
        double common = Math.max(unitsPerPixelX, unitsPerPixelY);
        // A zero, infinite or NaN ratio, from empty ranges or a zero panel size, leaves both
        // scales at 1.
        boolean usable = common > 0 && !Double.isInfinite(common) && !Double.isNaN(common);
        scaleX = usable ? (float) (unitsPerPixelX / common) : 1;
        scaleY = usable ? (float) (unitsPerPixelY / common) : 1;
        shiftX = center ? (1 - scaleX) / 2 : 0;
        shiftY = center ? (1 - scaleY) / 2 : 0;
    }

    @Override
    public PointArray transformArray(PointArray in, boolean munge, boolean isPolygonal) {
        for (int i = 0; i < in.length(); i++) {
            in.set(0, i, in.get(0, i) * scaleX + shiftX);
            in.set(1, i, in.get(1, i) * scaleY + shiftY);
        }
        return in;
    }

    @Override
    public PointArray inverseTransform(PointArray out) {
        for (int i = 0; i < out.length(); i++) {
            out.set(0, i, (out.get(0, i) - shiftX) / scaleX);
            out.set(1, i, (out.get(1, i) - shiftY) / scaleY);
        }
        return out;
    }
}
