package com.qualara.vis.action;

import com.qualara.vis.action.facet.FacetDimensionAssignment;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.AbstractSpecification;
import com.qualara.vis.specification.SpecificationConverter;
import com.qualara.vis.specification.coordinate.CoordinatesSpecification;
import com.qualara.vis.specification.data.MultipleResponseVariableSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.dimension.DimensionType;
import com.qualara.vis.specification.guide.PlaneGuideSpecification;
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

import java.util.Arrays;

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
		// The x variable is tried before y; z is never consulted.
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
		// An id naming some other kind of specification counts as missing.
		return spec instanceof VariableSpecification ? (VariableSpecification) spec : null;
	}

	/**
	 * True when the element shows summaries of its cases rather than the cases.
	 */
	public static boolean aggregatesValues(ElementSpecification element) {
		// Any summary statistic is enough, wherever it sits among the statistics.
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
		// Only a variable marked categorical as TRUE is checked; a null flag counts as not
		// categorical.
		if (variable == null || summary == null || !Boolean.TRUE.equals(variable.getCategorical())) {
			return;
		}
		// Counts and modes are kept; a mean of a categorical variable, say, is replaced by a mode,
		// and the old summary's settings go with it.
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
			// Uses the summary type's own text, e.g. summary MEAN and name Sales give
			// "MEAN(Sales)", not localized here; with no name only the summary's text remains.
			name = name == null ? summary.toString() : summary + "(" + name + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		// An empty label rather than a null one when nothing names the variable.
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
		// Other types, null included, search all elements.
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
		// Example: a spec of type "label" made for a specification with id "x" gives "x_label"; if
		// taken, "x_label2", then "x_label3". Numbering starts at 2 with no separator.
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
		// With no visualization the base is returned unchecked.
		for (int n = 2; vis != null && vis.getSpecification(id) != null; n++) {
			id = base + n;
		}
		return id;
	}

	/**
	 * Tells whether the variable has value labels: a label variable, or for a
	 * multiple response variable, a response with one.
	 */
	public static boolean hasValueLabel(VariableSpecification variable) {
		if (variable == null) {
			return false;
		}
		if (variable.getLabelVariable() != null) {
			return true;
		}
		if (variable instanceof MultipleResponseVariableSpecification) {
			// Responses are checked recursively, so any response with value labels counts.
			for (SourceVariableSpecification response : ((MultipleResponseVariableSpecification) variable).getResponses()) {
				if (hasValueLabel(response)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns the variable of the element's facet at the index (from 0), in
	 * the order the engine lists facets (see {@link FacetDimensionAssignment}),
	 * or null.
	 */
	public static VariableSpecification getFacetVariableFromElement(ElementSpecification element, int index) {
		GraphSpecification graph = element.findAncestorOfType(GraphSpecification.class);
		// facetIndexToVariable is given index + 1, so index 0 here asks it for 1. A graph without
		// faceting passes null.
		return new FacetDimensionAssignment(graph == null ? null : graph.getFacetingChild()).facetIndexToVariable(index + 1);
	}

	/**
	 * Returns the element's position variable at the index (0 for x, 1 for y,
	 * 2 for z), taken from its positions when it has them, or null.
	 */
	public static VariableSpecification getVariableFromElement(ElementSpecification element, int index) {
		PositionSpecification[] positions = element.getPositions();
		// When positions exist they alone decide, even if x, y or z is also set; an index outside
		// them gives null.
		if (positions.length > 0) {
			return index >= 0 && index < positions.length ? positions[index].getVariable() : null;
		}
		switch (index) {
		case 0:
			return element.getX();
		case 1:
			return element.getY();
		case 2:
			return element.getZ();
		default:
			return null;
		}
	}

	/**
	 * Returns the name of the variable as shown to the user: its label, else
	 * its column or expression; for a multiple response variable without a
	 * label, the names of its responses separated by commas. Null for none.
	 */
	public static String getLabel(VariableSpecification variable) {
		if (variable == null) {
			return null;
		}
		// A label wins even for a multiple response variable.
		if (variable.getLabel() != null) {
			return variable.getLabel();
		}
		if (variable instanceof MultipleResponseVariableSpecification) {
			StringBuilder names = new StringBuilder();
			for (SourceVariableSpecification response : ((MultipleResponseVariableSpecification) variable).getResponses()) {
				String name = getLabel(response);
				if (name != null) {
					// Example: responses named "A", none and "B" give "A, B"; responses without a
					// name are skipped.
					names.append(names.length() > 0 ? ", " : "").append(name); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
			// Null rather than empty when no response has a name.
			return names.length() == 0 ? null : names.toString();
		}
		if (variable instanceof SourceVariableSpecification) {
			return ((SourceVariableSpecification) variable).getSourceName();
		}
		if (variable instanceof ExpressionVariableSpecification) {
			return ((ExpressionVariableSpecification) variable).getExpression();
		}
		return null;
	}

	/**
	 * Returns the source variables of the visualization that are the
	 * responses of the multiple response variable (the responses themselves
	 * when the visualization declares no variable of their id).
	 */
	public static SourceVariableSpecification[] findComponentVariableSpecifications(VisualizationSpecification vis,
			MultipleResponseVariableSpecification variable) {
		SourceVariableSpecification[] responses = variable.getResponses();
		SourceVariableSpecification[] components = new SourceVariableSpecification[responses.length];
		for (int i = 0; i < responses.length; i++) {
			// A response without an id, or whose id names some other kind of specification, is
			// kept as it is.
			Specification declared = responses[i].getId() == null ? null : vis.getSpecification(responses[i].getId());
			components[i] = declared instanceof SourceVariableSpecification ? (SourceVariableSpecification) declared : responses[i];
		}
		return components;
	}

	/** Gives the variable the id (references to it are by the variable itself, so they stay). */
	public static void setVariableID(VariableSpecification variable, String id) {
		SpecificationConverter.setId(variable, id);
	}

	/**
	 * Gives each source variable of the visualization an id made of its column
	 * name (letters, digits and underscores), numbered when that id is taken.
	 */
	public static void setIDsToStandardForm(VisualizationSpecification vis) {
		for (VariableSpecification variable : vis.getVariableSpecifications()) {
			if (!(variable instanceof SourceVariableSpecification)) {
				continue;
			}
			String base = ((SourceVariableSpecification) variable).getSourceName();
			// Example: "Net-Sales" becomes "Net_Sales", "3rd" becomes "_3rd", an empty name
			// becomes "_" and a missing one "variable".
			base = base == null ? "variable" : base.replaceAll("[^A-Za-z0-9_]", "_"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			if (base.length() == 0 || Character.isDigit(base.charAt(0))) {
				base = "_" + base; //$NON-NLS-1$
			}
			String id = base;
			// The variable's own id does not count as taken, so a variable already named base
			// keeps it. Ids given earlier in this loop do count, so list order decides who gets
			// the bare name; the others get "Net_Sales_2" and so on.
			for (int n = 2; vis.getSpecification(id) != null && vis.getSpecification(id) != variable; n++) {
				id = base + "_" + n; //$NON-NLS-1$
			}
			// Renames only when the id changes.
			if (!id.equals(variable.getId())) {
				setVariableID(variable, id);
			}
		}
	}

	/**
	 * Removes the variables of the visualization that nothing uses (no
	 * element, aesthetic, guide, label or used variable refers to them).
	 */
	public static void stripUselessVariables(VisualizationSpecification vis) {
		// Removing a variable can leave the variables it referred to unused. References from a
		// variable removed during a pass still count until the next pass, so passes repeat until
		// one removes nothing.
		boolean removed = true;
		while (removed) {
			removed = false;
			AbstractSpecification[] all = vis.findDescendantsOfType(AbstractSpecification.class);
			for (VariableSpecification variable : vis.getVariableSpecifications()) {
				if (!isUsed(variable, all)) {
					vis.remove(variable);
					removed = true;
				}
			}
		}
	}

	private static boolean isUsed(VariableSpecification variable, AbstractSpecification[] all) {
		for (AbstractSpecification spec : all) {
			// References from the variable itself, or from specifications inside it, do not keep
			// it.
			if (spec != variable && spec.refersTo(variable) && spec.findAncestorOfType(VariableSpecification.class) != variable) {
				return true;
			}
			// Being a response of a multiple response variable counts as use.
			if (spec instanceof MultipleResponseVariableSpecification
					&& Arrays.asList(((MultipleResponseVariableSpecification) spec).getResponses()).contains(variable)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes the plane guides of the graphs that are normal to a dimension
	 * the graph does not have (e.g. a floor under a chart that is not 3-D).
	 */
	public static void checkPlanes(VisualizationSpecification vis) {
		for (GraphSpecification graph : findAllGraphs(vis)) {
			// The count of dimensions is the highest of any coordinates' dimension count and the
			// highest position any element uses.
			int dimensions = 0;
			for (CoordinatesSpecification coordinates : graph.getCoordinatesSpecifications()) {
				dimensions = Math.max(dimensions, coordinates.getDimensionSpecifications().length);
			}
			for (ElementSpecification element : graph.getElementSpecifications()) {
				// Searches from z down, so an element with a z variable makes the graph 3-D even
				// when x or y is missing.
				for (int d = 2; d >= 0; d--) {
					if (getVariableFromElement(element, d) != null) {
						dimensions = Math.max(dimensions, d + 1);
						break;
					}
				}
			}
			// A graph with no known dimensions keeps all its planes.
			if (dimensions == 0) {
				continue;
			}
			for (PlaneGuideSpecification plane : graph.findDescendantsOfType(PlaneGuideSpecification.class)) {
				DimensionType normal = plane.getNormal();
				// Example: X maps to 1, Y to 2 and Z to 3, so a 2-D graph loses planes normal to
				// Z. Any other normal maps to 0 and is never removed.
				int index = normal == DimensionType.X ? 1 : normal == DimensionType.Y ? 2 : normal == DimensionType.Z ? 3 : 0;
				if (index > dimensions) {
					((AbstractSpecification) plane.getParent()).remove(plane);
				}
			}
		}
	}
}
