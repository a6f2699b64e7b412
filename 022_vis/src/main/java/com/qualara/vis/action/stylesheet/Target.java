package com.qualara.vis.action.stylesheet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One target of a style sheet statement: the kind of specification it styles
 * ("graph", "element", ...) and, written as "element[2]", the position (from 1)
 * of the one it styles among its parent's children.
 */
class Target {

	/**
	 * Blanks inside and before the brackets are allowed: "element [ 2 ]" gives "element" and 2.
	 */
	private static final Pattern INDEXED = Pattern.compile("(.*?)\\s*\\[\\s*(\\d+)\\s*\\]"); //$NON-NLS-1$

	private final String target;
	private final Integer index;

	Target(String text) {
		Matcher m = INDEXED.matcher(text.trim());
		if (m.matches()) {
			target = m.group(1);
			// More digits than an int holds make this throw NumberFormatException.
			index = Integer.valueOf(m.group(2));
		} else {
			target = text.trim();
			index = null;
		}
	}

	String getTarget() {
		return target;
	}

	boolean isIndexed() {
		return index != null;
	}

	/**
	 * An unindexed target styles every position.
	 */
	boolean isTargetIndex(Integer position) {
		// An indexed target never matches a null position.
		return index == null || index.equals(position);
	}
}
