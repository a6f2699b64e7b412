package com.qualara.vis.specification.axis;

/**
 * The minor ticks of an axis, drawn between the major ticks without labels.
 */
public class MinorTicksSpecification extends TicksSpecification {

	/**
	 * The only named style part is the mark, since minor ticks have no labels to frame.
	 */
	private static final String[] STYLE_PARTS = {MARK_STYLE};

	private static final String NUMBER = "number";

	public MinorTicksSpecification() {
		super(STYLE_PARTS);
	}

	/**
	 * @return the number of minor ticks between two major ticks
	 */
	public Integer getNumber() {
		return getAttributeAsInt(NUMBER);
	}

	public void setNumber(final Integer number) {
		setAttribute(NUMBER, number);
	}
}
