package com.qualara.vis.action;

import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.data.MultipleResponseVariableSpecification;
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

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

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
	 * Returns the variable's label, else its id.
	 */
	public static String getLabel(VariableSpecification variable) {
		if (variable == null) {
			return null;
		}
		return variable.getLabel() != null ? variable.getLabel() : variable.getId();
	}

	/**
	 * Sets the variable's id; the specifications that refer to it follow, since they hold the
	 * variable itself.
	 */
	public static void setVariableID(VariableSpecification variable, String id) {
		SpecificationConverter.setId(variable, id);
	}

	/**
	 * Gives each source variable the standard form of id: its column name with every character
	 * that is not a letter, digit or underscore made an underscore, numbered when taken.
	 */
	public static void setIDsToStandardForm(VisualizationSpecification vis) {
		for (VariableSpecification variable : vis.getVariableSpecifications()) {
			if (!(variable instanceof SourceVariableSpecification)
					|| ((SourceVariableSpecification) variable).getSourceName() == null) {
				continue;
			}
			String base = ((SourceVariableSpecification) variable).getSourceName().replaceAll("\\W", "_"); //$NON-NLS-1$ //$NON-NLS-2$
			String id = base;
			for (int n = 2; vis.getSpecification(id) != null && vis.getSpecification(id) != variable; n++) {
				id = base + n;
			}
			SpecificationConverter.setId(variable, id);
		}
	}

	/**
	 * Returns the source variables that are the responses of the multiple response variable.
	 */
	public static SourceVariableSpecification[] findComponentVariableSpecifications(VisualizationSpecification vis,
			MultipleResponseVariableSpecification variable) {
		return variable.getResponses();
	}

	/**
	 * Removes the variables nothing else in the visualization refers to (by id), until none is
	 * left; a variable that only an unused variable refers to goes as well.
	 */
	public static void stripUselessVariables(VisualizationSpecification vis) {
		boolean removed = true;
		while (removed) {
			removed = false;
			Set<String> used = new HashSet<String>();
			collectReferences(vis.toXmlElement(), used);
			for (VariableSpecification variable : vis.getVariableSpecifications()) {
				if (variable.getId() != null && !used.contains(variable.getId())) {
					vis.remove(variable);
					removed = true;
				}
			}
		}
	}

	/** Collects the values of the attributes other than ids, in the element and its descendants. */
	private static void collectReferences(Element element, Set<String> used) {
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			if (!"id".equals(attributes.item(i).getNodeName())) { //$NON-NLS-1$
				used.add(attributes.item(i).getNodeValue());
			}
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				collectReferences((Element) child, used);
			}
		}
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
