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

	/** The keys of the dimensions, as {@link BrushingInfo} names them. */
	private static final String X = "x", Y = "y", Z = "z"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private SourceNameInfo() {
	}

	/** The source columns of the elements of the graph, by dimension; dimensions with none are left out. */
	static Map<String, List<String>> getSourceNames(GraphSpecification graph) {
		Map<String, List<String>> names = new LinkedHashMap<String, List<String>>();
		if (graph == null) {
			return names;
		}
		for (ElementSpecification element : graph.getElementSpecifications()) {
			add(names, X, element.getX());
			add(names, Y, element.getY());
			add(names, Z, element.getZ());
		}
		return names;
	}

	/** The source columns along the dimensions the line guide is placed on. */
	static Map<String, List<String>> getSourceNames(LineGuideSpecification guide) {
		Map<String, List<String>> names = getSourceNames(guide.findAncestorOfType(GraphSpecification.class));
		keepIf(names, X, guide.getX() != null || guide.getX1() != null || guide.getX2() != null);
		keepIf(names, Y, guide.getY() != null || guide.getY1() != null || guide.getY2() != null);
		keepIf(names, Z, guide.getZ() != null || guide.getZ1() != null || guide.getZ2() != null);
		return names;
	}

	/** The source columns along the dimensions the rectangle guide spans. */
	static Map<String, List<String>> getSourceNames(RectangleGuideSpecification guide) {
		Map<String, List<String>> names = getSourceNames(guide.findAncestorOfType(GraphSpecification.class));
		keepIf(names, X, guide.getX1() != null || guide.getX2() != null);
		keepIf(names, Y, guide.getY1() != null || guide.getY2() != null);
		names.remove(Z);
		return names;
	}

	private static void add(Map<String, List<String>> names, String key, VariableSpecification variable) {
		if (!(variable instanceof SourceVariableSpecification)) {
			return;
		}
		String column = ((SourceVariableSpecification) variable).getSourceName();
		List<String> columns = names.get(key);
		if (columns == null) {
			columns = new ArrayList<String>();
			names.put(key, columns);
		}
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
