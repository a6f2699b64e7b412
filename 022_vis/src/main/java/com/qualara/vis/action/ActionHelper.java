package com.qualara.vis.action;

import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.DataSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.statistic.SummaryStatisticSpecification;

/**
 * Lookups the specification actions share.
 */
public final class ActionHelper {

	private ActionHelper() {
	}

	/**
	 * Returns the data source of the element's x variable, else of its y
	 * variable, or null when neither has one.
	 */
	public static DataSpecification getSourceForElement(ElementSpecification element) {
		VariableSpecification[] positions = {element.getX(), element.getY()};
		for (VariableSpecification variable : positions) {
			if (variable != null && variable.getSource() != null) {
				return variable.getSource();
			}
		}
		return null;
	}

	/**
	 * Returns the variable with the id, or null when there is none.
	 */
	public static VariableSpecification getVariableByID(VisualizationSpecification vis, String id) {
		Specification spec = vis.getSpecification(id);
		return spec instanceof VariableSpecification ? (VariableSpecification) spec : null;
	}

	/**
	 * True when the element shows summaries of its cases rather than the cases.
	 */
	public static boolean aggregatesValues(ElementSpecification element) {
		for (StatisticSpecification statistic : element.getStatistics()) {
			if (statistic instanceof SummaryStatisticSpecification) {
				return true;
			}
		}
		return false;
	}
}
