package com.qualara.vis.specification.facet;

import com.qualara.vis.specification.EnumeratedType;

/**
 * Where a page break is placed relative to a cell.
 */
public final class PageBreakType extends EnumeratedType {

	public static final PageBreakType BELOW = new PageBreakType("below");

	/**
	 * The constructor is private, so BELOW is the only placement that can be made.
	 */
	private PageBreakType(String value) {
		super(value);
	}
}
