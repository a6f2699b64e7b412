package com.qualara.vis.map.wizard;

import com.qualara.vis.maptool.MapLayerType;
import com.qualara.vis.util.Immutable;
import com.qualara.vis.util.NotThreadSafe;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The content of one step of the map conversion wizard. Subclasses lay out
 * their controls in a grid bag, advancing {@link #cons} as they go, read the
 * model in {@link #updateFromModel()} when the step is shown and write back
 * in {@link #finish()} when it is left.
 */
@NotThreadSafe
abstract class ViewPanel extends JPanel {

	/** The steps of the wizard. */
	enum Step {
		STEP_1, STEP_2, STEP_3, STEP_4
	}

	/**
	 * Which step the wizard shows and, for the task step, which task.
	 */
	@Immutable
	static final class State {
		private final Step step;
		private final Task task;

		State(Step step, Task task) {
			this.step = step;
			this.task = task;
		}

		Step getStep() {
			return step;
		}

		Task getTask() {
			return task;
		}

		@Override
		public String toString() {
			// For example "STEP_3/SMOOTH_MAP", or "STEP_1" with no task.
			return step + (task == null ? "" : "/" + task); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	protected final WizardModel model;
	protected final GridBagLayout layout;
	protected final GridBagConstraints cons;
	/** The type of the map's layer, where the step needs it. */
	protected MapLayerType layerType;
	private final String helpId;

	ViewPanel(WizardModel model, String helpId) {
		assert SwingUtilities.isEventDispatchThread();
		this.model = model;
		this.helpId = helpId;
		layout = new GridBagLayout();
		setLayout(layout);
		// Starts at the top-left cell, anchored north-west with a 2-pixel margin; subclasses move
		// gridx and gridy as they add rows.
		cons = new GridBagConstraints();
		cons.gridx = 0;
		cons.gridy = 0;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.insets = new Insets(2, 2, 2, 2);
	}

	/** Reads the model into the controls; called each time the step is shown. */
	abstract void updateFromModel();

	/** Writes what the user left in the controls back to the model; called when the step is left. */
	void finish() {
		assert SwingUtilities.isEventDispatchThread();
	}

	/** The help topic of the step. */
	String getHelpId() {
		return helpId;
	}

	/** Acts on the action code the model set when it refused to go on. */
	public void handleActionCode() {
		assert SwingUtilities.isEventDispatchThread();
	}

	/** Draws the map image again, for steps that show one. */
	public void replaceImage() {
		assert SwingUtilities.isEventDispatchThread();
	}

	/**
	 * Adds an empty row that takes up the height left over, so that the
	 * controls above stay at the top.
	 */
	protected void addSpacer() {
		assert SwingUtilities.isEventDispatchThread();
		// Works on a clone, so the spacer's settings do not leak into cons. cons.gridy is not
		// advanced, so call this last, after the bottom row; two calls would share one cell.
		GridBagConstraints c = (GridBagConstraints) cons.clone();
		c.gridx = 0;
		c.gridy = cons.gridy + 1;
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.weightx = 1;
		// Taking all extra height keeps the rows above packed at the top.
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(new JPanel(), c);
	}
}
