package com.qualara.vis.action.aesthetic;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticType;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.PositionModifierType;

/**
 * Splits the elements by a variable through an aesthetic (shown in the
 * legend) and stacks the pieces instead of drawing them over each other.
 */
public class StackAction extends SetAestheticAction {

	public StackAction(AestheticType type, String variableId) {
		super(type, variableId, true);
	}

	@Override
	public Specification modifyElement(ElementSpecification element, GraphSpecification graph,
			VisualizationSpecification visualization) throws VisualizationException {
		Specification result = super.modifyElement(element, graph, visualization);
		// The stack modifier is set only when the aesthetic was applied; otherwise the element is
		// left as it was.
		if (result != null) {
			element.setPositionModifier(PositionModifierType.STACK);
		}
		return result;
	}
}
