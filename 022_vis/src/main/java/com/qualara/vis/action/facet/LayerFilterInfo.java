package com.qualara.vis.action.facet;

import java.util.Arrays;

/**
 * One choice of a layer combo: a combination of values of the layer
 * variables of a graph, as found in a row of the data. It shows the
 * formatted values of the columns not hidden (hidden ones are null), and
 * sorts and compares by the raw values.
 */
public class LayerFilterInfo implements Comparable<LayerFilterInfo> {

	private final String targetId;
	private final String[] variables;
	private final String[] categories;
	private final String[] labels;
	private boolean selected;

	/**
	 * @param targetId the id of the graph whose layers the choice sets
	 * @param variables the ids of the layer variables
	 * @param categories the raw value of each variable
	 * @param labels the shown value of each variable, null when its column is hidden
	 */
	public LayerFilterInfo(String targetId, String[] variables, String[] categories, String[] labels) {
		this.targetId = targetId;
		// The arrays are copied here and in the getters, so a caller's later change to an array
		// does not reach the choice.
		this.variables = variables.clone();
		this.categories = categories.clone();
		this.labels = labels.clone();
	}

	public String[] getVariables() {
		return variables.clone();
	}

	public String[] getCategories() {
		return categories.clone();
	}

	/** Marks this choice as the one shown when its values are the layers' present values. */
	public void setSelected(String[] values) {
		// Values must be given in the order of the variables, e.g. ["a","b"] does not match
		// ["b","a"].
		selected = Arrays.equals(categories, values);
	}

	public boolean isSelected() {
		return selected;
	}

	/** The shown values of the columns not hidden, separated by commas. */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Hidden columns are skipped; if every column is hidden, the result is empty.
		for (String label : labels) {
			if (label != null) {
				if (sb.length() > 0) {
					sb.append(", "); //$NON-NLS-1$
				}
				sb.append(label);
			}
		}
		return sb.toString();
	}

	/** By the raw values, column by column; a shorter row first. */
	public int compareTo(LayerFilterInfo other) {
		for (int i = 0; i < Math.min(categories.length, other.categories.length); i++) {
			// Raw values must not be null here.
			int c = categories[i].compareTo(other.categories[i]);
			if (c != 0) {
				return c;
			}
		}
		// Equal up to the shorter length: ["a"] sorts before ["a","b"].
		return categories.length - other.categories.length;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LayerFilterInfo && targetId.equals(((LayerFilterInfo) o).targetId)
				&& Arrays.equals(variables, ((LayerFilterInfo) o).variables)
				&& Arrays.equals(categories, ((LayerFilterInfo) o).categories);
	}

	@Override
	public int hashCode() {
		// Equal choices have equal categories, so hashing on them alone agrees with equals.
		// Choices of different graphs with the same values compare as 0 but are not equal.
		return Arrays.hashCode(categories);
	}
}
