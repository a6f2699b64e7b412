package com.qualara.vis.action;

import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.data.ExpressionVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.label.LabelSpecification;
import com.qualara.vis.specification.statistic.SummaryType;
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

	/**
	 * A categorical variable can only be summarized by a count or its mode:
	 * another summary of the aesthetic becomes the mode.
	 */
	public static void ensureStatisticMatchesVariableInAesthetic(AestheticSpecification aesthetic) {
		VariableSpecification variable = aesthetic.getVariable();
		SummaryStatisticSpecification summary = aesthetic.getSummaryChild();
		if (variable == null || summary == null || !Boolean.TRUE.equals(variable.getCategorical())) {
			return;
		}
		if (!SummaryType.isCount(summary.getMethod()) && summary.getMethod() != SummaryType.MODE) {
			aesthetic.setSummaryChild(new SummaryStatisticSpecification(SummaryType.MODE));
		}
	}

	/**
	 * Returns a label naming the variable (its label, else its column or
	 * expression), as "summary(name)" when a summary is given.
	 */
	public static LabelSpecification makeLabelSpecForVariable(VariableSpecification variable, SummaryType summary) {
		String name = variable == null ? null : variable.getLabel();
		if (name == null && variable instanceof SourceVariableSpecification) {
			name = ((SourceVariableSpecification) variable).getSourceName();
		} else if (name == null && variable instanceof ExpressionVariableSpecification) {
			name = ((ExpressionVariableSpecification) variable).getExpression();
		}
		if (summary != null) {
			name = name == null ? summary.toString() : summary + "(" + name + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return new LabelSpecification(name == null ? "" : name); //$NON-NLS-1$
	}

	/**
	 * Returns every element of the visualization.
	 */
	public static ElementSpecification[] findElement(VisualizationSpecification vis) {
		return vis.findDescendantsOfType(ElementSpecification.class);
	}
}
