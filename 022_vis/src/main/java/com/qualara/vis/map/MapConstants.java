package com.qualara.vis.map;

/**
 * Constants shared by the map conversion wizard's model and its screens.
 */
public final class MapConstants {

	/**
	 * No instances: the class only groups the enum.
	 */
	private MapConstants() {
	}

	/**
	 * What a wizard screen should do after the model refused to go on: the
	 * model sets the code, the screen acts on it.
	 */
	public enum ActionCode {
		/** Put the focus in the input file field. */
		FOCUS_INPUT_FILE,
		/** Put the focus in the output file field. */
		FOCUS_OUTPUT_FILE,
		/** Show the input file the model went back to, and focus it. */
		RESET_INPUT_FILE
	}
}
