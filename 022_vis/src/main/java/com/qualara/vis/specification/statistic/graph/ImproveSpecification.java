package com.qualara.vis.specification.statistic.graph;

import com.qualara.vis.specification.AbstractSpecification;

/**
 * A step that improves a graph layout, run until it has done a number of iterations or spent a
 * time (in seconds).
 */
public abstract class ImproveSpecification extends AbstractSpecification {

	protected ImproveSpecification() {
		super();
	}

	/**
	 * With the maximum time, in seconds, these are the limits that end the step.
	 */
	public Integer getMaxIterations() {
		return getAttributeAsInt("maxIterations");
	}

	public Double getMaxTime() {
		return getAttributeAsDouble("maxTime");
	}

	/**
	 * @return whether crossing links are no worse than others, or null
	 */
	public Boolean getIgnoreLinkCrossings() {
		return getAttributeAsBoolean("ignoreLinkCrossings");
	}

	/**
	 * @return whether nodes of a group are kept together, or null
	 */
	public Boolean getRespectGroups() {
		return getAttributeAsBoolean("respectGroups");
	}
}
