package com.qualara.vis.specification.coordinate;

/**
 * Draws three dimensions on two, seen from the angles phi, theta and zeta (in degrees), with the
 * depth offset by dx and dy.
 */
public class RectangularCoordinateSpecification extends CoordinateTransformSpecification {

	public RectangularCoordinateSpecification() {
		super();
	}

	public Double getPhi() {
		return getAttributeAsDouble("phi");
	}

	/**
	 * The setters take a primitive double, so through them an attribute can be set but never
	 * cleared back to null.
	 */
	public void setPhi(double phi) {
		setAttribute("phi", phi);
	}

	public Double getTheta() {
		return getAttributeAsDouble("theta");
	}

	public void setTheta(double theta) {
		setAttribute("theta", theta);
	}

	public Double getZeta() {
		return getAttributeAsDouble("zeta");
	}

	public void setZeta(double zeta) {
		setAttribute("zeta", zeta);
	}

	public Double getDx() {
		return getAttributeAsDouble("dx");
	}

	public Double getDy() {
		return getAttributeAsDouble("dy");
	}

	/**
	 * Like the angle setters, dx and dy take primitives and cannot clear the offsets.
	 */
	public void setDx(double dx) {
		setAttribute("dx", dx);
	}

	public void setDy(double dy) {
		setAttribute("dy", dy);
	}
}
