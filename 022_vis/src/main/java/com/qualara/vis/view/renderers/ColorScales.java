/*
 * Maps a value, normally in [0,1], to a java.awt Color by one of several schemes chosen by a
 * ColorScaleType. getColor picks the scheme. The bipolar, interpolated and fallback schemes read
 * two endpoint triples, indexed as hue, saturation and brightness for Color.getHSBColor. The
 * temperature and circular schemes ignore the endpoints. All methods are static and keep no state.
 */
package com.qualara.vis.view.renderers;

import com.qualara.vis.specification.aesthetic.ColorScaleType;
import com.qualara.vis.util.SMath;

import java.awt.Color;

public class ColorScales {

	private ColorScales(){
		//No instances
	}


	/**
	 * Any type not matched here, null included, falls through to rainbow. The five bipolar types
	 * differ only in pull, the brightness used at the midpoint.
	 */
	public static Color getColor(double value, ColorScaleType colorScaleType, float[] color0, float[] color1) {
		if (colorScaleType == ColorScaleType.TEMPERATURE) {
			return temperature(value);
		}
		else if (colorScaleType == ColorScaleType.BIPOLAR_BLACK) {
			return bipolar(value, color0, color1, 0);
		}
		else if (colorScaleType == ColorScaleType.BIPOLAR_WHITE) {
			return bipolar(value, color0, color1, 1);
		}
		else if (colorScaleType == ColorScaleType.BIPOLAR_LIGHTGRAY) {
			return bipolar(value, color0, color1, 0.75f);
		}
		else if (colorScaleType == ColorScaleType.BIPOLAR_GRAY) {
			return bipolar(value, color0, color1, 0.5f);
		}
		else if (colorScaleType == ColorScaleType.BIPOLAR_DARKGRAY) {
			return bipolar(value, color0, color1, 0.25f);
		}
		else if (colorScaleType == ColorScaleType.CIRCULAR) {
			return circular(value);
		}
		else if (colorScaleType == ColorScaleType.INTERPOLATED) {
			return interpolated(value, color0, color1);
		}
		else {
			return rainbow(value, color0, color1);
		}
	}

	/**
	 * Turns both HSB endpoints into RGB and blends each channel separately through
	 * SMath.interpolate.
	 */
	private static Color interpolated(double value, float[] color0, float[] color1) {
		Color c0 = Color.getHSBColor(color0[0], color0[1], color0[2]);
		Color c1 = Color.getHSBColor(color1[0], color1[1], color1[2]);
		
		return new Color((int) SMath.interpolate(value, c0.getRed(), c1.getRed()),
				(int) SMath.interpolate(value, c0.getGreen(), c1.getGreen()), 
				(int) SMath.interpolate(value, c0.getBlue(), c1.getBlue()));
	}

	/**
	 * Unlike interpolated, this blends the hue, saturation and brightness values themselves, so
	 * the colors in between follow the hue circle.
	 */
	private static Color rainbow(double value, float[] color0, float[] color1) {
		return Color.getHSBColor(SMath.interpolate(value, color0[0], color1[0]),
									SMath.interpolate(value, color0[1], color1[1]),
									SMath.interpolate(value, color0[2], color1[2]));
	}

	/**
	 * Ramp lengths are √2, 1, 1 and √2 out of a total of about 4.83. That puts the ramp ends near
	 * 0.293, 0.5 and 0.707. For example, v = 0.5 lands in the third ramp and gives yellow (1, 1,
	 * 0). Values outside [0,1] push components out of range, and the Color constructor then
	 * throws.
	 */
	private static Color circular(double value) {
		// Four ramps: blue to green, green to yellow, yellow to red, red back to blue.
		float v = (float) value;
		
		float sqrt2 = (float) Math.sqrt(2.0);
		float total = 2f + 2f * sqrt2;
		float end1 = sqrt2 / total;
		float end2 = (sqrt2 + 1f) / total;
		float end3 = (sqrt2 + 2f) / total;

		if (v < end1) {
			return new Color(0f, v / end1, 1f - v / end1);
		}
		else if (v < end2) {
			return new Color((v - end1) / (end2 - end1), 1f, 0f);
		}
		else if (v < end3) {
			return new Color(1f, 1f - (v - end2) / (end3 - end2), 0f);
		}
		else {
			return new Color(1f - (v - end3) / (1f - end3), 0f, (v - end3) / (1f - end3));
		}
	}


	/**
	 * s is the distance from 0.5, scaled to [0,1], and only the endpoint hue is used. For example,
	 * value 0.25 with pull 0.5 gives s = 0.5 and brightness 0.75. Value 0.5 gives a gray at
	 * brightness pull.
	 */
	private static Color bipolar(double value, float[] color0, float[] color1, float pull) {
		float s;
		
		if (value < 0.5) {
			s = (float) (1 - 2 * value);
			return Color.getHSBColor(color0[0], s, pull + (1 - pull) * s);
		}
		else {
			s = (float) (2 * (value - 0.5));
			return Color.getHSBColor(color1[0], s, pull + (1 - pull) * s);
		}
	}
	
	
	/**
	 * Value 0 maps to 9500 K and 1 maps to 500 K; for example, v = 0.5 gives T = 5000 K. A
	 * piecewise polynomial in 1/T gives the chromaticity x, and y follows from x. The result is
	 * then converted to XYZ with Y = 1 and on to RGB.
	 */
	private static Color temperature(double v) {
		final double T1 = 500;
		final double T2 = 9500;
		final double T = (1 - v) * (T2 - T1) + T1;

	    // XYZ to RGB conversion matrix, indexed [X|Y|Z][r|g|b]
	    final double[][] xyzToRgb = {{3.24071, -0.969258, 0.0556352}, {-1.53726, 1.87599, -0.203996},
	            {-0.498571, 0.0415557, 1.05707}};

	    // chromaticity x of a blackbody at temperature T
	    double xc, yc, Y, X, Z;

	    if (T <= 4000) {
	        xc = 0.27475 * 1e9 / (T * T * T) -
	                0.98598 * 1e6 / (T * T) + 1.17444 * 1e3 / T + 0.145986;
	    }
	    else if (T <= 7000) {
	        xc = -4.6070 * 1e9 / (T * T * T) + 2.9678 * 1e6 / (T * T) +
	                0.09911 * 1e3 / T + 0.244063;
	    }
	    else // if (temp > 7000)
	    {
	        xc = -2.0064 * 1e9 / (T * T * T) + 1.9018 * 1e6 / (T * T) +
	                0.24748 * 1e3 / T + 0.237040;
	    }

	    yc = -3 * xc * xc + 2.87 * xc - 0.275;
	    X = xc / yc;
	    Y = 1.0;
	    Z = (1 - xc - yc) / yc;

	    // calculate r, g, b values

	    double[] rgb = new double[3];
	    double max = 0;
	    for (int i = 0; i < 3; i++)
	    {
	        rgb[i] = (float) (X * xyzToRgb[0][i] + Y * xyzToRgb[1][i] + Z * xyzToRgb[2][i]);
	        if (rgb[i] > max)
	            max = rgb[i];
	    }
	    
        // Normalize values between 0 and 1
	    final double MIN_GRAY = 0.1;
	    final double MAX_GRAY = 1 - MIN_GRAY;
	    // Dividing by max lifts the strongest channel to 1 before the clamp. After the clamp every
	    // channel stays within [0.1, 0.9].
	    rgb[0] = Math.min(Math.max(MIN_GRAY, rgb[0] / max), MAX_GRAY);
	    rgb[1] = Math.min(Math.max(MIN_GRAY, rgb[1] / max), MAX_GRAY);
	    rgb[2] = Math.min(Math.max(MIN_GRAY, rgb[2] / max), MAX_GRAY);
	   
	    return new Color((float)rgb[0], (float)rgb[1], (float)rgb[2]);
	}


}
