package com.qualara.vis.specification.data;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * One entry of a derived variable's value map: the value "from" becomes the value "to".
 */
public class ValueMapEntrySpecification extends AbstractSpecification {

	private static final String FROM = "from";
	private static final String TO = "to";

	public ValueMapEntrySpecification() {
		super();
	}

	public String getFrom() {
		return getAttributeAsString(FROM);
	}

	public String getTo() {
		return getAttributeAsString(TO);
	}
}
