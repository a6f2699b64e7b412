package com.qualara.vis.specification.axis;

/**
 * The minor ticks of an axis, drawn between the major ticks without labels.
 */
public class MinorTicksSpecification extends TicksSpecification {

	private static final String[] STYLE_PARTS = {MARK_STYLE};

	public MinorTicksSpecification() {
		super(STYLE_PARTS);
	}
}
