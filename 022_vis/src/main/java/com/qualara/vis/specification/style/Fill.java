package com.qualara.vis.specification.style;

import java.awt.Color;

/**
 * A gradient fill of a style: the gradient method and the second colour, with the focus, angle
 * and opacity of the gradient and whether it runs inverted. The values are kept as given; null
 * means "not set" and is stored as a missing gradient attribute.
 */
public final class Fill {

	private final GradientMethodType method;
	private final Color gradientColor;
	private final Double focus;
	private final Double angle;
	private final Double opacity;
	private final Boolean inverted;

	/**
	 * Any argument may be null for "not set"; nothing is checked or defaulted here.
	 */
	public Fill(final GradientMethodType method, final Color gradientColor, final Double focus,
			final Double angle, final Double opacity, final Boolean inverted) {
		this.method = method;
		this.gradientColor = gradientColor;
		this.focus = focus;
		this.angle = angle;
		this.opacity = opacity;
		this.inverted = inverted;
	}

	public GradientMethodType getMethod() {
		return method;
	}

	public Color getGradientColor() {
		return gradientColor;
	}

	public Double getFocus() {
		return focus;
	}

	public Double getAngle() {
		return angle;
	}

	public Double getOpacity() {
		return opacity;
	}

	/**
	 * Boxed Boolean, so null tells "not set" apart from false.
	 */
	public Boolean isInverted() {
		return inverted;
	}
}
