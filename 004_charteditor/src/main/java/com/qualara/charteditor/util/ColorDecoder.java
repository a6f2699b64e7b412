package com.qualara.charteditor.util;

import com.qualara.vis.specification.ColorNaming;

import java.awt.Color;

/**
 * Converts between colors and their VizML text ("#rrggbb", a color name, or "transparent").
 */
public final class ColorDecoder {

    private ColorDecoder() {
    }

    /** @return the color, fully transparent for "transparent", or null when the text names none */
    public static Color getColor(String value) {
        // Case does not matter, and "transparent" is handled here before ColorNaming sees it; a
        // null value does not match.
        if ("transparent".equalsIgnoreCase(value)) {
            // Alpha 0 equals the transparent colour well.
            return new Color(0, 0, 0, 0);
        }
        return ColorNaming.toColor(value);
    }

    public static String getColorValue(Color color) {
        return ColorNaming.toString(color);
    }
}
