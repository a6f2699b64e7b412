package com.qualara.vis.map.wizard;

import com.qualara.vis.util.Immutable;

/**
 * The state the edit model starts from: the map as step 3 gets it, neither
 * coloured nor labelled.
 */
@Immutable
final class InitialMemento extends WizardMemento {

	InitialMemento(ViewPanel.State state) {
		// With no file and generation 0, updateState reads the base map file for this state.
		super(null, state, false, false, 0);
	}
}
