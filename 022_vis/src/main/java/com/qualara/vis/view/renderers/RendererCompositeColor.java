package com.qualara.vis.view.renderers;

import com.qualara.vis.specification.aesthetic.ColorComponentType;

import java.awt.Color;

/**
 * A color that several renderers build together: a color renderer gives the base color, color
 * component renderers replace its hue, saturation or brightness, and a transparency renderer
 * sets its opacity. Renderers run in any order, so each part is kept apart and the color is
 * composed only when it is read.
 */
public final class RendererCompositeColor implements Cloneable {

    private Color base;
    private float hue = Float.NaN;
    private float saturation = Float.NaN;
    private float brightness = Float.NaN;
    private float transparency = Float.NaN;

    /** @param base the base color; null to take the style's color when composing */
    public RendererCompositeColor(Color base) {
        this.base = base;
    }

    public void setBase(Color base) {
        this.base = base;
    }

    /** Replaces one HSB component (0..1) of the base color. */
    public void setComponent(ColorComponentType type, float value) {
        if (type == ColorComponentType.SATURATION) {
            saturation = value;
        } else if (type == ColorComponentType.BRIGHTNESS) {
            brightness = value;
        } else {
            hue = value;
        }
    }

    /** @param transparency 0 (opaque) to 1 (clear); it multiplies the base color's opacity */
    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    /**
     * @param styleColor the color to start from when no renderer gave a base color
     * @return the composed color
     */
    public Color getColor(Color styleColor) {
        Color c = base != null ? base : styleColor;
        if (c == null) {
            // With neither a base nor a style color, the color is composed from black.
            c = Color.BLACK;
        }
        // HSB is gone through only when a component is set; otherwise the color, alpha included,
        // is kept exactly.
        if (!Float.isNaN(hue) || !Float.isNaN(saturation) || !Float.isNaN(brightness)) {
            float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
            // Hue is not clamped, because HSBtoRGB uses only its fractional part: 1.25 acts as
            // 0.25.
            float h = Float.isNaN(hue) ? hsb[0] : hue;
            float s = Float.isNaN(saturation) ? hsb[1] : clamp(saturation);
            float b = Float.isNaN(brightness) ? hsb[2] : clamp(brightness);
            int rgb = Color.HSBtoRGB(h, s, b);
            // HSBtoRGB gives full opacity, so the color's alpha is put back.
            c = new Color((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff, c.getAlpha());
        }
        if (!Float.isNaN(transparency)) {
            // This multiplies the existing opacity, e.g. alpha 200 with transparency 0.25 gives
            // 200 * 0.75 = 150.
            int alpha = Math.round(c.getAlpha() * (1 - clamp(transparency)));
            c = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
        }
        return c;
    }

    private static float clamp(float v) {
        return Math.max(0, Math.min(1, v));
    }

    public RendererCompositeColor copy() {
        try {
            // A shallow clone is independent, since the fields are floats and a Color, which
            // cannot be changed.
            return (RendererCompositeColor) clone();
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }
}
