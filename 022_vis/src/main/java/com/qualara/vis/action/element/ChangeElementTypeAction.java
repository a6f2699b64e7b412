/*
 * Replaces one element of a graph with a new element of a chosen kind. The method moves the old
 * element's positions, statistics, aesthetics and style over to the new element and copies its x,
 * y, z and position modifier. It then removes the old element from the graph, adds the new one,
 * and returns it.
 */
package com.qualara.vis.action.element;

import com.qualara.vis.action.SpecificationAction;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.Specification;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.aesthetic.AestheticSpecification;
import com.qualara.vis.specification.element.AreaSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.element.IntervalSpecification;
import com.qualara.vis.specification.element.LineSpecification;
import com.qualara.vis.specification.element.PathSpecification;
import com.qualara.vis.specification.element.PointSpecification;
import com.qualara.vis.specification.element.PolygonSpecification;
import com.qualara.vis.specification.element.PositionSpecification;
import com.qualara.vis.specification.element.SchemaSpecification;
import com.qualara.vis.specification.statistic.StatisticSpecification;
import com.qualara.vis.specification.style.StyleSpecification;

/**
 * Draws an element as another kind of element (e.g. bars as lines): a new
 * element of the type takes the old one's variables, positions, statistics,
 * aesthetics, style and position modifier, and replaces it in its graph.
 */
public class ChangeElementTypeAction extends SpecificationAction {

	/** The kinds of element an element can become. */
	public enum Type {
		AREA, INTERVAL, LINE, PATH, POINT, POLYGON, SCHEMA;

		/** A new, empty element of this kind. */
		public ElementSpecification makeElement() {
			// POINT has no case of its own and is built by the default branch, as is any kind
			// without a case.
			switch (this) {
			case AREA:
				return new AreaSpecification();
			case INTERVAL:
				return new IntervalSpecification();
			case LINE:
				return new LineSpecification();
			case PATH:
				return new PathSpecification();
			case POLYGON:
				return new PolygonSpecification();
			case SCHEMA:
				return new SchemaSpecification();
			default:
				return new PointSpecification();
			}
		}
	}

	private final Type type;

	public ChangeElementTypeAction(Type type) {
		super(ACTS_ON_SINGLE_ELEMENT);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	@Override
	public Specification modifyElement(ElementSpecification element, GraphSpecification graph,
			VisualizationSpecification vis) throws VisualizationException {
		// The classes must match exactly: changing a line to LINE returns null and leaves the
		// graph unchanged.
		ElementSpecification changed = type.makeElement();
		if (changed.getClass() == element.getClass()) {
			return null;
		}
		// Only values that are set are copied, so the new element keeps its own defaults wherever
		// the old one had none.
		if (element.getX() != null) {
			changed.setX(element.getX());
		}
		if (element.getY() != null) {
			changed.setY(element.getY());
		}
		if (element.getZ() != null) {
			changed.setZ(element.getZ());
		}
		if (element.getPositionModifier() != null) {
			changed.setPositionModifier(element.getPositionModifier());
		}
		// Each child is removed from the old element before it is added to the new one, so it ends
		// up with a single parent. The x, y and z values above are set, not moved, because the old
		// element is dropped from the graph at the end.
		for (PositionSpecification position : element.getPositions()) {
			element.remove(position);
			changed.addPosition(position);
		}
		for (StatisticSpecification statistic : element.getStatistics()) {
			element.remove(statistic);
			changed.addStatistic(statistic);
		}
		for (AestheticSpecification aesthetic : element.getAestheticSpecifications()) {
			element.remove(aesthetic);
			changed.addAesthetic(aesthetic);
		}
		StyleSpecification style = element.getStyle();
		if (style != null) {
			element.remove(style);
			changed.setStyle(style);
		}
		// The old element leaves the graph only after everything has been moved off it; then the
		// new element is added in its place.
		graph.remove(element);
		graph.addElement(changed);
		return changed;
	}
}
