package com.qualara.vis.specification;

import java.util.Collection;

/**
 * A visual specification drawn in an order among the others of its graph: higher z orders are
 * drawn later, on top.
 */
public abstract class ZOrderedVisualSpecification extends AbstractVisualSpecification {

	private static final String Z_ORDER = "zOrder";

	protected ZOrderedVisualSpecification(String[] styleParts) {
		super(styleParts);
	}

	/**
	 * referenceAttributes names the attributes that hold other specifications rather than plain
	 * values.
	 */
	protected ZOrderedVisualSpecification(String[] styleParts, Collection<String> referenceAttributes) {
		super(styleParts, referenceAttributes);
	}

	/**
	 * @return the z order, or null for the default order
	 */
	public Double getZOrder() {
		// Null means the default drawing order; callers must handle it before comparing.
		return getAttributeAsDouble(Z_ORDER);
	}
}
