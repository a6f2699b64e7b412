package com.qualara.vis.specification.data;

import com.qualara.vis.specification.EnumeratedType;

/**
 * How cases with missing values are dropped: from every use (listwise) or only where the
 * missing variable is used (pairwise).
 */
public final class MissingDataType extends EnumeratedType {

	public static final MissingDataType LISTWISE = new MissingDataType("listwise");
	public static final MissingDataType PAIRWISE = new MissingDataType("pairwise");

	private MissingDataType(String value) {
		super(value);
	}

	/**
	 * Looks the type up by its text, "listwise" or "pairwise", as written in the constants.
	 */
	public static MissingDataType getMissingDataType(String value) {
		return EnumeratedType.get(value, MissingDataType.class);
	}
}
