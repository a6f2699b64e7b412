package com.qualara.vis.specification;

import com.qualara.vis.specification.aesthetic.ColorComponentType;

import java.awt.Color;
import java.lang.reflect.Field;
import java.util.Locale;

/**
 * Converts between colors and the text that stands for them in VizML: "#rrggbb", "transparent" (a
 * color of no opacity; a partial opacity is the style's "opacity"), or the name of one of the
 * colors java.awt.Color names (such as "red" or "lightGray").
 */
public final class ColorNaming {

	private static final String TRANSPARENT = "transparent";

	private ColorNaming() {
	}

	/**
	 * @return the color the text names, or null when the text is null or names no color
	 */
	public static Color toColor(String text) {
		if (text == null) {
			return null;
		}
		String t = text.trim();
		if (t.equals(TRANSPARENT)) {
			return new Color(0, 0, 0, 0);
		}
		// Only six hex digits are read. "#fff" or a form with alpha falls through to the name
		// lookup and gives null.
		if (t.startsWith("#") && t.length() == 7) {
			try {
				// The one-argument Color constructor makes the color fully opaque.
				return new Color(Integer.parseInt(t.substring(1), 16));
			} catch (NumberFormatException e) {
				return null;
			}
		}
		for (Field f : Color.class.getFields()) {
			// Case is ignored, so "lightGray" and "LIGHT_GRAY" both match a public Color field.
			if (f.getType() == Color.class && f.getName().equalsIgnoreCase(t)) {
				try {
					return (Color) f.get(null);
				} catch (IllegalAccessException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * @return the color as "#rrggbb" ("transparent" when it has no opacity), or null for no color
	 */
	public static String toString(Color color) {
		if (color == null) {
			return null;
		}
		if (color.getAlpha() == 0) {
			return TRANSPARENT;
		}
		// Alpha is dropped, so a half-opaque red is written "#ff0000".
		return String.format(Locale.US, "#%06x", color.getRGB() & 0xffffff);
	}

	/**
	 * @return the hue, saturation or brightness of the color, from 0 to 1
	 */
	public static double getComponent(Color color, ColorComponentType type) {
		// Alpha is ignored; only red, green and blue feed the components.
		float[] hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
		if (type == ColorComponentType.HUE) {
			return hsb[0];
		}
		if (type == ColorComponentType.SATURATION) {
			return hsb[1];
		}
		return hsb[2];
	}
}
