package com.qualara.vis.util;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.RadialGradientPaint;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Colors as written in specifications and style sheets: "#rrggbb", "#aarrggbb" or a name
 * ("transparent", "red", ...).
 */
public final class NamedColor {

    /** The color of a text that has none of its own: black, see {@link #resolveColor(Color, Color)}. */
    public static final Color AUTOMATIC = new Color(0, 0, 0);

    private static final Map<String, Color> NAMES = new HashMap<String, Color>();

    static {
        // Alpha 0, so the red, green and blue values have no effect.
        NAMES.put("transparent", new Color(0, 0, 0, 0));
        NAMES.put("black", Color.BLACK);
        NAMES.put("white", Color.WHITE);
        NAMES.put("red", Color.RED);
        // "green" is the darker (0, 128, 0); the full-intensity Color.GREEN goes by "lime".
        NAMES.put("green", new Color(0, 128, 0));
        NAMES.put("lime", Color.GREEN);
        NAMES.put("blue", Color.BLUE);
        NAMES.put("yellow", Color.YELLOW);
        NAMES.put("cyan", Color.CYAN);
        NAMES.put("magenta", Color.MAGENTA);
        NAMES.put("orange", Color.ORANGE);
        NAMES.put("pink", Color.PINK);
        NAMES.put("gray", Color.GRAY);
        NAMES.put("grey", Color.GRAY);
        NAMES.put("lightgray", Color.LIGHT_GRAY);
        NAMES.put("darkgray", Color.DARK_GRAY);
    }

    private NamedColor() {
    }

    /** @return the color written, or null when it is not a color */
    public static Color getColor(String text) {
        if (text == null) {
            return null;
        }
        // Names and hex digits are matched without regard to case or surrounding blanks.
        String t = text.trim().toLowerCase(Locale.ENGLISH);
        if (t.startsWith("#")) {
            String hex = t.substring(1);
            try {
                if (hex.length() == 6) {
                    // Six digits give an opaque color, because this constructor ignores any alpha
                    // bits.
                    return new Color(Integer.parseInt(hex, 16));
                }
                if (hex.length() == 8) {
                    // Parsed as a long because eight digits from "80000000" up overflow parseInt.
                    // The cast keeps the low 32 bits, alpha first: "#80ff0000" is red at alpha
                    // 128.
                    return new Color((int) Long.parseLong(hex, 16), true);
                }
            } catch (NumberFormatException e) {
                return null;
            }
            // Any other digit count, such as "#fff", is not read as a color.
            return null;
        }
        return NAMES.get(t);
    }

    /** @return the color a paint mostly shows: the color itself or the first color of a gradient */
    public static Color getMainColor(Paint paint) {
        if (paint instanceof Color) {
            return (Color) paint;
        }
        if (paint instanceof GradientPaint) {
            return ((GradientPaint) paint).getColor1();
        }
        if (paint instanceof LinearGradientPaint) {
            return ((LinearGradientPaint) paint).getColors()[0];
        }
        if (paint instanceof RadialGradientPaint) {
            return ((RadialGradientPaint) paint).getColors()[0];
        }
        // Any other kind of paint falls back to black.
        return Color.BLACK;
    }

    /**
     * @return the color for text drawn over the background: the given color when there is one of
     *         its own (not null nor {@link #AUTOMATIC}), else black or white, whichever stands out more
     */
    public static Color resolveColor(Color color, Color background) {
        // Compared by identity: a separately made black Color counts as a color of its own, not as
        // AUTOMATIC.
        if (color != null && color != AUTOMATIC) {
            return color;
        }
        if (background == null) {
            return Color.BLACK;
        }
        // Weighted luminance from 0 to 255. Pure blue gives 0.114 * 255 ≈ 29, so it gets white
        // text; mid gray (128, 128, 128) gives 128 and gets black.
        double luminance = 0.299 * background.getRed() + 0.587 * background.getGreen() + 0.114 * background.getBlue();
        return luminance < 128 ? Color.WHITE : Color.BLACK;
    }
}
