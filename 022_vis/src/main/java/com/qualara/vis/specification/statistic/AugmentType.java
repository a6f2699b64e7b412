/*
 * Two shared constants, none and missing, say whether a statistic adds missing values to its
 * result; the constructor is private.
 */
package com.qualara.vis.specification.statistic;

import com.qualara.vis.specification.EnumeratedType;

/**
 * What a statistic adds to its result.
 */
public final class AugmentType extends EnumeratedType {

	public static final AugmentType NONE = new AugmentType("none");
	public static final AugmentType MISSING = new AugmentType("missing");

	private AugmentType(String value) {
		super(value);
	}
}
