package com.qualara.vis.action.facet;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.facet.LayerSpecification;

/**
 * Shows another layer of a graph: each layer whose variable is one of the
 * given variables gets the matching value.
 */
public class SetLayerValuesAction extends SpecificationAction {

	private final String[] variables;
	private final String[] values;

	/**
	 * @param variables the ids of the layer variables
	 * @param values the value each of them is set to
	 */
	public SetLayerValuesAction(String[] variables, String[] values) {
		super(ACTS_ON_SINGLE_GRAPH);
		// Variables and values pair up by index.
		if (variables.length != values.length) {
			throw new IllegalArgumentException("One value per variable is needed"); //$NON-NLS-1$
		}
		this.variables = variables.clone();
		this.values = values.clone();
	}

	@Override
	public Specification modifyGraph(GraphSpecification graph, VisualizationSpecification vis)
			throws VisualizationException {
		Specification changed = null;
		// All layer descendants of the graph are searched, not only those of its faceting.
		for (LayerSpecification layer : graph.findDescendantsOfType(LayerSpecification.class)) {
			if (layer.getVariable() == null) {
				continue;
			}
			// If a variable is listed twice, every match is applied in turn, so the later value
			// wins.
			for (int i = 0; i < variables.length; i++) {
				if (variables[i].equals(layer.getVariable().getId())) {
					layer.setValue(values[i]);
					// This counts as a change even when the layer already had that value.
					changed = graph;
				}
			}
		}
		return changed;
	}
}
