package com.qualara.vis.action.facet;

import com.qualara.vis.specification.facet.LayerSpecification;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * The choices of one layer combo: the layers of a graph that depend on the
 * same variable, the value combinations they can be set to, and the label
 * of the combo.
 */
public class LayerSelectionInfo {

	private final Collection<LayerFilterInfo> choices;
	private final LayerSpecification[] groupLayers;
	private final String label;

	public LayerSelectionInfo(Collection<LayerFilterInfo> choices, LayerSpecification[] groupLayers, String label) {
		// The choices are copied in the passed collection's order, which decides the fallback in
		// getSelected. Later changes to the passed collection do not show here.
		this.choices = Collections.unmodifiableCollection(new ArrayList<LayerFilterInfo>(choices));
		this.groupLayers = groupLayers.clone();
		this.label = label;
	}

	public Collection<LayerFilterInfo> getChoices() {
		return choices;
	}

	public LayerSpecification[] getGroupLayers() {
		return groupLayers.clone();
	}

	public String getLabel() {
		return label;
	}

	/** The choice holding the layers' present values; the first choice when none does. */
	public LayerFilterInfo getSelected() {
		// If several choices are marked, the first one wins.
		for (LayerFilterInfo choice : choices) {
			if (choice.isSelected()) {
				return choice;
			}
		}
		// Null when there are no choices at all.
		return choices.isEmpty() ? null : choices.iterator().next();
	}
}
