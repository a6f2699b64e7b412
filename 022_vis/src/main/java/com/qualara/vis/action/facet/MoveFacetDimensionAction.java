package com.qualara.vis.action.facet;

import com.qualara.vis.Visualization;
import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.facet.CrossSpecification;
import com.qualara.vis.specification.facet.FacetingSpecification;
import com.qualara.vis.specification.facet.LayerSpecification;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Moves a facet dimension of the graphs to another place: the operands of
 * the faceting cross at the two dimensions (numbered from 1) change places,
 * e.g. the panels by row become the panels by column. Layers of the graphs
 * that show no value yet are given the preferred one, the first category of
 * their variable in a built visualization (see
 * {@link #augmentPreferredLayerTargets(Visualization)}), so that after the
 * move a definite layer is shown.
 */
public class MoveFacetDimensionAction extends SpecificationAction {

	private final int from;
	private final int to;
	private final Map<String, String> preferredLayerValues = new HashMap<String, String>();

	public MoveFacetDimensionAction(int from, int to) {
		super(ACTS_ON_MULTIPLE_GRAPHS);
		// Only the lower bound is checked here. Whether a dimension exists depends on each graph's
		// cross, so that is checked in modifyGraph.
		if (from < 1 || to < 1) {
			throw new IllegalArgumentException("Facet dimensions are numbered from 1"); //$NON-NLS-1$
		}
		this.from = from;
		this.to = to;
	}

	/**
	 * Finds, in a visualization built from the specification, the value each
	 * layer without one should show: the first category of its variable.
	 */
	public void augmentPreferredLayerTargets(Visualization visualization) throws VisualizationException {
		for (LayerSpecification layer : visualization.getSpecification().findDescendantsOfType(LayerSpecification.class)) {
			// Only layers with a variable and no value yet get a preferred value.
			if (layer.getValue() == null && layer.getVariable() != null) {
				List<String> categories = visualization.getColumnDomainAsCategories(layer.getVariable().getId());
				if (categories != null && !categories.isEmpty()) {
					// Keyed by variable id, so all layers of one variable share one preferred
					// value.
					preferredLayerValues.put(layer.getVariable().getId(), categories.get(0));
				}
			}
		}
	}

	@Override
	public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis)
			throws VisualizationException {
		FacetingSpecification faceting = graph.getFacetingChild();
		if (faceting == null) {
			return null;
		}
		Specification changed = null;
		Specification expression = faceting.getExpressionChild();
		// Only a cross at the top of the faceting can be moved; any other expression is left as it
		// is, though its layers are still filled below.
		if (from != to && expression instanceof CrossSpecification) {
			Specification[] operands = ((CrossSpecification) expression).getOperands();
			// A dimension past the graph's operand count leaves its faceting unmoved.
			if (from <= operands.length && to <= operands.length) {
				CrossSpecification moved = new CrossSpecification();
				for (int i = 0; i < operands.length; i++) {
					// This swaps only the two operands; the rest keep their place. For [a,b,c]
					// with from 1 and to 3, the indexes taken are 2,1,0, giving [c,b,a].
					int take = i == from - 1 ? to - 1 : i == to - 1 ? from - 1 : i;
					((CrossSpecification) expression).remove(operands[take]);
					moved.addOperand((AbstractSpecification) operands[take]);
				}
				faceting.setExpressionChild(moved);
				changed = faceting;
			}
		}
		// Layers are filled whether or not a move happened. Without a prior call to
		// augmentPreferredLayerTargets, the map is empty and nothing is filled.
		for (LayerSpecification layer : faceting.getLayers()) {
			String value = layer.getVariable() == null ? null : preferredLayerValues.get(layer.getVariable().getId());
			if (layer.getValue() == null && value != null) {
				layer.setValue(value);
				changed = faceting;
			}
		}
		// Null when neither the cross nor any layer changed.
		return changed;
	}
}
