/*
 * Splits an ordered array of layer specifications into groups and serves per-group text through
 * Describable. The constructor walks the array once. A spec joins the current group only when its
 * variable's dependsOn is, by reference, the variable that opened that group; otherwise it starts
 * a new group. The constructor also records which variables are hidden. describe picks a group by
 * index and returns either a label or the group's visible values joined by spaces. getItemCount
 * returns the group count, so valid indexes run from zero to that count minus one.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.engine.builder.Pool.PoolType;
import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.labels.Describable;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.specification.data.DerivedVariableSpecification;
import com.qualara.vis.specification.data.SourceVariableSpecification;
import com.qualara.vis.specification.data.VariableSpecification;
import com.qualara.vis.specification.facet.LayerSpecification;
import com.qualara.vis.util.AString;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.format.Format;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

@Copyright("\r\n" + 
		"\r\n" + 
		"Licensed Materials - Property of Example Corp\r\n" + 
		"\r\n" + 
		"Example Corp Products: Visualization Designer\r\n" + 
		"\r\n" + 
		"© Copyright Example Corp. 2003, 2011\r\n" + 
		"\r\n" + 
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\n" + 
		"Schedule Contract with Example Corp.\r\n" + 
		"\r\n")
final class LayerDescription implements Describable {

	/**
	 * Each inner list holds at least one spec, because a group is only created together with its
	 * first spec.
	 */
	private final LinkedList<LinkedList<LayerSpecification>> layerGroups;
	/**
	 * Variables whose layers are skipped when values are joined; labels still consider them.
	 */
	private final Set<VariableSpecification> hidden = new HashSet<VariableSpecification>();
	private final Pool pool;

	LayerDescription(LayerSpecification[] layerSpecs, Pool pool) {
		this.pool = pool;
		layerGroups = new LinkedList<LinkedList<LayerSpecification>>();

		VariableSpecification currentGroupis = null;
		for (LayerSpecification spec : layerSpecs) {
			VariableSpecification variable = spec.getVariable();

			boolean visible;
			// An explicit visible flag wins; without one, constant-valued derived variables
			// default to hidden.
			if (spec.getVisible() != null) {
				visible = spec.getVisible();
			} else {
				visible = !isConstant(variable);
			}

			if (!visible) {
				hidden.add(variable);
			}

			// if there is a change of group
			if (currentGroupis == null || currentGroupis != spec.getVariable().getDependsOn()) {
				currentGroupis = spec.getVariable();
				LinkedList<LayerSpecification> group = new LinkedList<LayerSpecification>();
				group.addLast(spec);
				layerGroups.add(group);
			} else {
				layerGroups.getLast().addLast(spec);
			}
		}
	}

	private boolean isConstant(VariableSpecification variableSpecification) {
		boolean isConstant = false;
		if (variableSpecification instanceof DerivedVariableSpecification) {
			// Only derived variables are tested, by a plain substring search of their value text;
			// every other variable counts as non-constant.
			isConstant = ((DerivedVariableSpecification) variableSpecification).getValue().contains("constant(");
		}
		return isConstant;
	}

	@Override
	public AString describe(String type, int group, Format format) {
		// An index outside zero to getItemCount minus one makes LinkedList throw
		// IndexOutOfBoundsException.
		LinkedList<LayerSpecification> layerGroup = layerGroups.get(group);
		if (type.equals("variable")) {
			return getVariableLabel(layerGroup);
		} else if (type.equals("value")) {
			return getVariableValue(layerGroup, format);
		} else {
			// Any type other than "variable" or "value" yields null.
			return null;
		}
	}

	private AString getVariableValue(LinkedList<LayerSpecification> layerGroup, Format delimiter) {
		// reverse the order of the layers
		LinkedList<LayerSpecification> layers = new LinkedList<LayerSpecification>(layerGroup);
		// Reversing a copy leaves the stored group order intact for later calls.
		Collections.reverse(layers);

		List<Object> objs = new LinkedList<Object>();
		for (LayerSpecification layerspec : layers) {
			// don't show hidden layers
			if (hidden.contains(layerspec.getVariable())) {
				continue;
			}

			// A single space goes only between values, so there is neither a leading nor a
			// trailing separator.
			if (!objs.isEmpty()) {
				objs.add(AString.getInstance(" "));
			}

			Variable variable = pool.get(PoolType.GENERAL, layerspec.getVariable().getId());
			Format formatter = variable.getFormat();
			// The pool variable's own format is applied first, and the caller's format then wraps
			// that result; without a variable format the caller's format applies to the raw value,
			// and otherwise the raw value is used.
			if (formatter != null) {
				AString value = formatter.format(layerspec.getValue());
				if (delimiter != null) {
					value = delimiter.format(value);
				}
				objs.add(value);
			} else if (delimiter != null) {
				objs.add(delimiter.format(layerspec.getValue()));
			} else {
				objs.add(AString.getInstance(layerspec.getValue()));
			}
		}
		// When every layer in the group is hidden, the empty string is returned instead of
		// concatenating nothing.
		if (objs.size() == 0) {
			return AString.EMPTY;
		} else {
			return AString.concat(objs, null);
		}
	}

	/**
	 * Fallback order: first explicit label in group order, else first source variable's source
	 * name, else the first spec's variable id.
	 */
	private AString getVariableLabel(LinkedList<LayerSpecification> layerGroup) {
		for (LayerSpecification layerSpec : layerGroup) {
			if (layerSpec.getVariable().getLabel() != null) {
				return AString.getInstance(layerSpec.getVariable().getLabel());
			}
		}

		for (LayerSpecification layerSpec : layerGroup) {
			if (layerSpec.getVariable() instanceof SourceVariableSpecification) {
				return AString.getInstance(((SourceVariableSpecification) layerSpec.getVariable()).getSourceName());
			}
		}

		return AString.getInstance(layerGroup.getFirst().getVariable().getId());
	}

	@Override
	public int getItemCount() throws VisualizationException {
		return layerGroups.size();
	}


}
