/*
 * Closed set of initial layouts for a graph's node positions. The constructor is private, so these
 * six constants are the only instances, and the class has no static get, so callers use the
 * constants directly.
 */
package com.qualara.vis.specification.statistic.graph;

import com.qualara.vis.specification.EnumeratedType;

/**
 * The layouts of a graph's initial node positions.
 */
public final class GraphLayoutType extends EnumeratedType {

	public static final GraphLayoutType CIRCLE = new GraphLayoutType("circle");
	public static final GraphLayoutType DAG = new GraphLayoutType("dag");
	public static final GraphLayoutType DATA = new GraphLayoutType("data");
	public static final GraphLayoutType GRID = new GraphLayoutType("grid");
	public static final GraphLayoutType RANDOM = new GraphLayoutType("random");
	public static final GraphLayoutType TREE = new GraphLayoutType("tree");

	private GraphLayoutType(String value) {
		super(value);
	}
}
