package com.qualara.vis.action.interactivity;

import com.qualara.vis.specification.GraphSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.element.ElementSpecification;
import com.qualara.vis.specification.guide.LineGuideSpecification;
import com.qualara.vis.specification.guide.RectangleGuideSpecification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data columns a brush over a graph or a guide selects on, by the
 * dimension they lie along ("x", "y", "z"): the
 * source columns of the variables the graph's elements have along each
 * dimension. A guide selects only along the dimensions it is placed on.
 */
final class SourceNameInfo {

	private SourceNameInfo() {
	}

	/** The source columns of the elements of the graph, by dimension; dimensions with none are left out. */
	static Map<String, List<String>> getSourceNames(GraphSpecification graph) {
		// Keys keep the order in which they were first met, e.g. x before y.
		Map<String, List<String>> names = new LinkedHashMap<String, List<String>>();
		// With no graph, as for a guide outside one, the result is an empty map.
		if (graph == null) {
			return names;
		}
		for (ElementSpecification element : graph.getElementSpecifications()) {
			add(names, BrushingInfo.X_KEY, element.getX());
			add(names, BrushingInfo.Y_KEY, element.getY());
			add(names, BrushingInfo.Z_KEY, element.getZ());
		}
		return names;
	}

	/** The source columns along the dimensions the line guide is placed on. */
	static Map<String, List<String>> getSourceNames(LineGuideSpecification guide) {
		Map<String, List<String>> names = getSourceNames(guide.findAncestorOfType(GraphSpecification.class));
		// Dimensions the guide is not placed on are dropped.
		keepIf(names, BrushingInfo.X_KEY, guide.getX() != null || guide.getX1() != null || guide.getX2() != null);
		keepIf(names, BrushingInfo.Y_KEY, guide.getY() != null || guide.getY1() != null || guide.getY2() != null);
		keepIf(names, BrushingInfo.Z_KEY, guide.getZ() != null || guide.getZ1() != null || guide.getZ2() != null);
		return names;
	}

	/** The source columns along the dimensions the rectangle guide spans. */
	static Map<String, List<String>> getSourceNames(RectangleGuideSpecification guide) {
		Map<String, List<String>> names = getSourceNames(guide.findAncestorOfType(GraphSpecification.class));
		keepIf(names, BrushingInfo.X_KEY, guide.getX1() != null || guide.getX2() != null);
		keepIf(names, BrushingInfo.Y_KEY, guide.getY1() != null || guide.getY2() != null);
		// A rectangle guide never selects along z.
		names.remove(BrushingInfo.Z_KEY);
		return names;
	}

	private static void add(Map<String, List<String>> names, String key, VariableSpecification variable) {
		// Only source variables have a column. Null and other kinds of variable add nothing.
		if (!(variable instanceof SourceVariableSpecification)) {
			return;
		}
		String column = ((SourceVariableSpecification) variable).getSourceName();
		List<String> columns = names.get(key);
		// A key is created only when there is a column, so dimensions with none never appear.
		if (columns == null) {
			columns = new ArrayList<String>();
			names.put(key, columns);
		}
		// A column used by several elements is listed once.
		if (!columns.contains(column)) {
			columns.add(column);
		}
	}

	private static void keepIf(Map<String, List<String>> names, String key, boolean keep) {
		if (!keep) {
			names.remove(key);
		}
	}
}
