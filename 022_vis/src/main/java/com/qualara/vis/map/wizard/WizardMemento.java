package com.qualara.vis.map.wizard;

import com.qualara.vis.util.Immutable;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.util.undo.Memento;

import java.io.File;

/**
 * One state of the map being edited in step 3, kept for undo and redo: the
 * map file holding the map as it was then, the step and task shown, and
 * whether the map was coloured and labelled.
 */
@Immutable
class WizardMemento implements Memento {

	private final String smzFile;
	private final ViewPanel.State state;
	private final boolean color;
	private final boolean label;
	private final int generation;

	/**
	 * @param smzFile the map file of this state; null for the map as step 3 got it
	 * @param generation the edit model's count of times step 3 was entered anew
	 */
	WizardMemento(String smzFile, ViewPanel.State state, boolean color, boolean label, int generation) {
		this.smzFile = smzFile;
		this.state = state;
		this.color = color;
		this.label = label;
		this.generation = generation;
	}

	String getSmzFile() {
		return smzFile;
	}

	ViewPanel.State getState() {
		return state;
	}

	boolean isColor() {
		return color;
	}

	boolean isLabel() {
		return label;
	}

	int getGeneration() {
		return generation;
	}

	/** The map file must still be there for the state to be restored. */
	public void prepare(Progress progress) throws Exception {
		// A null file means the map as step 3 got it and needs no file. A named file that is gone
		// fails the restore with IllegalStateException.
		if (smzFile != null && !new File(smzFile).isFile()) {
			throw new IllegalStateException("The map file of this state is gone: " + smzFile); //$NON-NLS-1$
		}
	}

	public void unprepare() {
	}
}
