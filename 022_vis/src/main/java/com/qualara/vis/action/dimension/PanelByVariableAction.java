/*
 * Adds a variable as a facet of each graph the action is applied to, merging it into the faceting
 * expression the graph already has. The variable is looked up by id in the visualization on each
 * call. The method returns the graph's faceting, or null when the variable already appears in it.
 */
package com.qualara.vis.action.dimension;

import com.qualara.vis.action.AbstractVariableSpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.facet.CrossSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.UnitySpecification;
import com.qualara.vis.specification.facet.VariableReferenceSpecification;

/**
 * Panels the graphs by a variable: the variable becomes a facet of each
 * graph, crossed with the facets the graph has (so each panel variable gets
 * a facet dimension of its own). A graph already panelled by the variable is
 * left alone.
 */
public class PanelByVariableAction extends AbstractVariableSpecificationAction {

	public PanelByVariableAction(String variableId) {
		super(ACTS_ON_MULTIPLE_GRAPHS, false);
		setVariableID(variableId);
	}

	@Override
	public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis)
			throws VisualizationException {
		// A missing variable is an error here rather than a no-op, so the caller gets an exception
		// instead of a null result.
		VariableSpecification variable = getVariable(vis);
		if (variable == null) {
			throw new IllegalStateException("No defined variable " + getVariableID()); //$NON-NLS-1$
		}
		FacetingSpecification faceting = graph.getFacetingChild();
		if (faceting == null) {
			faceting = new FacetingSpecification();
			graph.setFacetingChild(faceting);
		}
		Specification expression = faceting.getExpressionChild();
		// Every reference anywhere in the faceting tree is checked, compared by object identity,
		// so a variable nested inside a cross still counts as already panelled.
		for (VariableReferenceSpecification reference : faceting.findDescendantsOfType(VariableReferenceSpecification.class)) {
			if (reference.getReference() == variable) {
				return null;
			}
		}
		VariableReferenceSpecification panel = new VariableReferenceSpecification(variable);
		// An empty or unity expression has no facets to keep, so the new reference simply replaces
		// it.
		if (expression == null || expression instanceof UnitySpecification) {
			faceting.setExpressionChild(panel);
		} else if (expression instanceof CrossSpecification) {
			((CrossSpecification) expression).addOperand(panel);
		} else {
			CrossSpecification cross = new CrossSpecification();
			// Any other expression, such as a single reference a, is detached from the faceting
			// before it joins the new cross, so it has one parent; the result is cross(a, panel).
			faceting.remove(expression);
			cross.addOperand((com.qualara.vis.specification.AbstractSpecification) expression);
			cross.addOperand(panel);
			faceting.setExpressionChild(cross);
		}
		return faceting;
	}
}
