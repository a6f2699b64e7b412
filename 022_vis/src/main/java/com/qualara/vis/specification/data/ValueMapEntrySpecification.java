package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * One entry of a derived variable's value map: each of the values "from" becomes the value "to".
 */
public class ValueMapEntrySpecification extends AbstractSpecification {

	private static final String FROM = "from";
	private static final String TO = "to";

	public ValueMapEntrySpecification() {
		super();
	}

	public String[] getFrom() {
		// Several from values can map to one to value, so from is an array and to is a single
		// string.
		return getAttributeAsStringArray(FROM);
	}

	public String getTo() {
		return getAttributeAsString(TO);
	}
}
