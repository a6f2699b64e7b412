package com.qualara.vis.specification.format;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * Shows the value "from" as the text "to", such as the category "m" as "Male".
 */
public class RelabelSpecification extends AbstractSpecification {

	private static final String FROM = "from";
	private static final String TO = "to";

	public RelabelSpecification() {
		super();
	}

	/**
	 * Both values go through the setters, so they are stored the same way as by later setter
	 * calls.
	 */
	public RelabelSpecification(final String from, final String to) {
		this();
		setFrom(from);
		setTo(to);
	}

	public String getFrom() {
		return getAttributeAsString(FROM);
	}

	public void setFrom(final String from) {
		setAttribute(FROM, from);
	}

	/**
	 * The text shown in place of the from value, for example "Male" for the category "m".
	 */
	public String getTo() {
		return getAttributeAsString(TO);
	}

	public void setTo(final String to) {
		setAttribute(TO, to);
	}
}
