package com.qualara.vis.action;

import com.qualara.vis.specification.GraphSpecification;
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
import com.qualara.vis.specification.element.ElementType;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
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
	 * @return whether the variable's values have labels: another variable gives the label of each value
	 */
	public static boolean hasValueLabel(VariableSpecification variable) {
		return variable != null && variable.getLabelVariable() != null;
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

	/**
	 * Returns the elements of the type (an array of that element class).
	 */
	public static ElementSpecification[] findElement(VisualizationSpecification vis, ElementType type) {
		Class<? extends ElementSpecification> elementClass = ElementSpecification.class;
		if (type == ElementType.POINT) {
			elementClass = PointSpecification.class;
		} else if (type == ElementType.PATH) {
			elementClass = PathSpecification.class;
		} else if (type == ElementType.POLYGON) {
			elementClass = PolygonSpecification.class;
		} else if (type == ElementType.SCHEMA) {
			elementClass = SchemaSpecification.class;
		}
		return vis.findDescendantsOfType(elementClass);
	}

	/**
	 * Returns every graph of the visualization.
	 */
	public static GraphSpecification[] findAllGraphs(VisualizationSpecification vis) {
		return vis.findDescendantsOfType(GraphSpecification.class);
	}

	/**
	 * Returns an id for the new specification that no specification of the visualization has:
	 * its kind, after the id of the first specification it is made for that has one, numbered
	 * when taken.
	 */
	public static String getGoodIDName(VisualizationSpecification vis, Specification spec, Specification[] madeFor) {
		String base = spec.getIdType();
		if (madeFor != null) {
			for (Specification owner : madeFor) {
				if (owner != null && owner.getId() != null) {
					base = owner.getId() + "_" + base; //$NON-NLS-1$
					break;
				}
			}
		}
		String id = base;
		for (int n = 2; vis != null && vis.getSpecification(id) != null; n++) {
			id = base + n;
		}
		return id;
	}
}
