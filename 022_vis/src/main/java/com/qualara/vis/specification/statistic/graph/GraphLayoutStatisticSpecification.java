package com.qualara.vis.specification.statistic.graph;

import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;

import java.util.Arrays;
import java.util.List;

/**
 * Lays out a graph of nodes and edges: an initial layout, then the improvements in order; nodes
 * the user has placed stay fixed.
 */
public class GraphLayoutStatisticSpecification extends StatisticSpecification {

	private static final String NODES = "nodes";
	private static final String GROUP = "group";
	private static final String EDGE_FROM = "edgeFrom";
	private static final String EDGE_TO = "edgeTo";
	private static final String NODE_LOCATIONS_X = "nodeLocationsX";
	private static final String NODE_LOCATIONS_Y = "nodeLocationsY";
	/**
	 * These are the reference attributes, passed to the base; the getters below read each back as
	 * a specification.
	 */
	private static final List<String> REFERENCES = Arrays.asList(NODES, GROUP, EDGE_FROM, EDGE_TO, NODE_LOCATIONS_X,
			NODE_LOCATIONS_Y);

	public GraphLayoutStatisticSpecification() {
		super(REFERENCES);
	}

	public VariableSpecification getNodesVariable() {
		return (VariableSpecification) getAttributeAsSpecification(NODES);
	}

	public VariableSpecification getGroupVariable() {
		return (VariableSpecification) getAttributeAsSpecification(GROUP);
	}

	public VariableSpecification getEdgeFromVariable() {
		return (VariableSpecification) getAttributeAsSpecification(EDGE_FROM);
	}

	public VariableSpecification getEdgeToVariable() {
		return (VariableSpecification) getAttributeAsSpecification(EDGE_TO);
	}

	/**
	 * @return the variable giving the nodes' x locations when the data places them, or null
	 */
	public VariableSpecification getNodeLocationsX() {
		return (VariableSpecification) getAttributeAsSpecification(NODE_LOCATIONS_X);
	}

	public VariableSpecification getNodeLocationsY() {
		return (VariableSpecification) getAttributeAsSpecification(NODE_LOCATIONS_Y);
	}

	/**
	 * @return non-null when a graph of a single node is not drawn
	 */
	public HideSingleNodesSpecification getHideSingleNodesChild() {
		return getChild(HideSingleNodesSpecification.class);
	}

	public InitialSpecification getInitialLayoutChild() {
		return getChild(InitialSpecification.class);
	}

	/**
	 * Any existing initial layout is removed first, so at most one is kept; null just clears it.
	 */
	public void setInitialLayoutChild(InitialSpecification initial) {
		if (getInitialLayoutChild() != null) {
			remove(getInitialLayoutChild());
		}
		if (initial != null) {
			add(initial);
		}
	}

	/**
	 * Returned in child order, the order in which the improvements are applied.
	 */
	public ImproveSpecification[] getImprovementSpecifications() {
		return getChildrenAsArray(ImproveSpecification.class);
	}

	public FixedNodeSpecification[] getFixedNodes() {
		return getChildrenAsArray(FixedNodeSpecification.class);
	}

	public void addFixedNode(FixedNodeSpecification node) {
		// Fixed nodes are kept as children of the layout.
		add(node);
	}

	public void removeFixedNode(FixedNodeSpecification node) {
		remove(node);
	}
}
