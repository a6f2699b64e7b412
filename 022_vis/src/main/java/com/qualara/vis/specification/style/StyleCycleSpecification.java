package com.qualara.vis.specification.style;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * A style cycle: one or more cycles of styles that an aesthetic takes its values from. The
 * first cycle gives the main values; each further cycle starts a sub-cycle.
 */
public class StyleCycleSpecification extends AbstractSpecification {

	public StyleCycleSpecification() {
		super();
	}

	public StyleCycleSpecification(final CycleSpecification[] cycles) {
		this();
		// Added in array order, so the first cycle is the main one; a null array throws
		// NullPointerException.
		for (CycleSpecification cycle : cycles) {
			addCycle(cycle);
		}
	}

	public void addCycle(final CycleSpecification cycle) {
		add(cycle);
	}

	public CycleSpecification[] getCycles() {
		return getChildrenAsArray(CycleSpecification.class);
	}
}
