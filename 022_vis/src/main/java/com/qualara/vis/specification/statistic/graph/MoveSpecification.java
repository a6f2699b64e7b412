package com.qualara.vis.specification.statistic.graph;

/**
 * Moves nodes by a distance that shrinks each step.
 */
public class MoveSpecification extends ImproveSpecification {

	public MoveSpecification() {
		super();
	}

	public Double getInitialDistance() {
		return getAttributeAsDouble("initialDistance");
	}

	/**
	 * The factor by which the move distance shrinks each step.
	 */
	public Double getReductionFactor() {
		return getAttributeAsDouble("reductionFactor");
	}
}
