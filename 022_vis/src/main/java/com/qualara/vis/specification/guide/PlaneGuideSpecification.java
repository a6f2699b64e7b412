package com.qualara.vis.specification.guide;

import com.qualara.vis.specification.dimension.DimensionType;

/**
 * A guide plane in a 3-D graph, at right angles to the normal dimension.
 */
public class PlaneGuideSpecification extends GuideSpecification {

	private static final String NORMAL = "normal";

	public PlaneGuideSpecification() {
		super();
	}

	/**
	 * The plane lies at right angles to this dimension, so a normal along z gives a plane spanned
	 * by x and y.
	 */
	public DimensionType getNormal() {
		return getAttributeAsEnumerated(NORMAL, DimensionType.class);
	}

	public void setNormal(final DimensionType normal) {
		setAttribute(NORMAL, normal);
	}
}
