package com.qualara.vis.map.wizard;

import com.qualara.vis.map.MapModel;
import com.qualara.vis.map.MapVisHelper;
import com.qualara.vis.map.SmzModel;
import com.qualara.vis.map.model.SmoothTask;
import com.qualara.vis.specification.VisualizationSpecification;
import com.qualara.vis.specification.data.UserSourceSpecification;
import com.qualara.vis.util.GuardedBy;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.ThreadSafe;
import com.qualara.vis.util.task.CompoundTask;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.util.undo.UndoableModel;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The undoable model of step 3 of the map conversion wizard. Each edit of the
 * map (moving a label or a feature, renaming features, changing the key, or
 * the colour and label options) runs as a task on the map held by the wizard
 * model and writes the result into a new temporary map file; the states are
 * {@link WizardMemento}s naming those files, so undo and redo read the map
 * back from the file of the state they go to.
 * <p>
 * It also keeps the list of step 3's tasks; the selected task is the
 * {@link #TASK} property.
 */
@ThreadSafe
class EditModel extends UndoableModel<WizardMemento> {

	/** The property of the selected task; its values are {@link Task}s. */
	static final String TASK = "task"; //$NON-NLS-1$
	/** The property fired when the map has changed; its new value is the memento now current. */
	static final String MAP = "map"; //$NON-NLS-1$

	private final WizardModel wizardModel;
	private final JFrame frame;
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	@GuardedBy("this")
	private String baseSmzFile;
	@GuardedBy("this")
	private int generation;
	@GuardedBy("this")
	private Task task;

	private JList taskList;

	EditModel(WizardModel wizardModel, JFrame frame, WizardMemento initialMemento) {
		super(initialMemento);
		this.wizardModel = wizardModel;
		this.frame = frame;
		// An initial memento may have no view state; the task then stays null until the task list
		// selects one.
		if (initialMemento.getState() != null) {
			task = initialMemento.getState().getTask();
		}
		wizardModel.setEditModel(this);
	}

	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	/**
	 * Makes the colour and label options of the wizard edits of the map while
	 * step 3 is shown, so that they can be undone. (In step 4 they only change
	 * the picture; the wizard makes them an edit when step 4 is left.)
	 */
	void addColorAndLabelActions() {
		PropertyChangeListener listener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				WizardMemento current = getCurrent();
				// Only in step 3 (index 2), and only when an option differs from the current
				// state, so options that already match it make no new edit.
				if (wizardModel.getStepIndex() == 2 && (current.isColor() != wizardModel.isShowColor()
						|| current.isLabel() != wizardModel.isShowLabels())) {
					// 25 of 100 of the progress goes to making the new state current.
					submit(TaskHelper.getUpdateTask(wizardModel.getViewPanelState(), EditModel.this), 25);
				}
			}
		};
		wizardModel.addPropertyChangeListener(WizardModel.SHOW_COLOR, listener);
		wizardModel.addPropertyChangeListener(WizardModel.SHOW_LABELS, listener);
	}

	/**
	 * Runs a task that makes a new state of the map, then makes that state current.
	 *
	 * @param weight the share (of 100) of the progress given to making the state current
	 */
	@Override
	public void submit(com.qualara.vis.util.task.Task<WizardMemento> newState, int weight) {
		super.submit(newState, weight);
	}

	/**
	 * Forgets the edits: step 3 starts again from the map the wizard model
	 * holds now (a new conversion of the input).
	 */
	void clearOldTask() {
		synchronized (this) {
			// The base file and generation change together under the lock; states made before now
			// keep the old generation, so updateState reads the base file for them.
			baseSmzFile = getMapModel().getSmzFile();
			generation++;
		}
		// The edits are discarded only after the base is set, so a state restored from now on
		// reads the new map.
		discardAllEdits();
	}

	/** A state of the map as the wizard model holds it now, shown with the given step and task. */
	WizardMemento newMemento(ViewPanel.State state, String smzFile) {
		synchronized (this) {
			return new WizardMemento(smzFile, state, wizardModel.isShowColor(), wizardModel.isShowLabels(), generation);
		}
	}

	@Override
	protected void updateState(WizardMemento state, Progress progress) throws Exception {
		Log.entering(state);
		String file;
		synchronized (this) {
			// The initial memento (no file) and states from an earlier generation both fall back
			// to the base map file.
			file = (state.getSmzFile() == null || state.getGeneration() != generation) ? baseSmzFile : state.getSmzFile();
		}
		MapModel mapModel = getMapModel();
		// The file is read only when the map does not already hold it, compared by absolute path
		// as EditTask stores it; a null file leaves the map as it is.
		if (file != null && !new File(file).getAbsolutePath().equals(mapModel.getSmzFile())) {
			mapModel.readSmzFile(new File(file));
		}
		wizardModel.setShowColor(state.isColor());
		wizardModel.setShowLabels(state.isLabel());
		final ViewPanel.State vpState = state.getState();
		if (vpState != null && vpState.getTask() != null && taskList != null) {
			// The task list is a Swing component and this may run off the event thread, so the
			// selection is posted to it.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					taskList.setSelectedValue(vpState.getTask(), true);
				}
			});
		}
		// With a null old value the event always fires, even when the same memento is made current
		// again.
		propertyChangeSupport.firePropertyChange(MAP, null, state);
		Log.exiting();
	}

	/**
	 * Makes the specification of the map as step 3 shows it: features keyed
	 * by the map key, coloured and labelled as the wizard's options say.
	 */
	VisualizationSpecification makeVisSpec(String mapKey, UserSourceSpecification uss) {
		// the helper labels the features only when asked for it as for a test
		return MapVisHelper.makeSimpleVisualizationSpecification(getMapModel(), uss, mapKey,
				wizardModel.isShowColor(), false, wizardModel.isShowLabels());
	}

	/** Moves the label of a feature to (x, y), in the map's own coordinates. */
	void moveLabel(final String key, final double x, final double y) {
		submit(new EditTask() {
			@Override
			void edit(SmzModel smz) {
				smz.setLabelLocation(key, x, y);
			}
		}, 25);
	}

	/** Moves a feature so that the centre of its bounds comes to (x, y). */
	void moveFeature(final String key, final double x, final double y) {
		submit(new EditTask() {
			@Override
			void edit(SmzModel smz) {
				smz.moveFeature(key, x, y);
			}
		}, 25);
	}

	/**
	 * Gives the features whose value of the attribute is one of the keys the
	 * matching label.
	 */
	void changeLabel(final String[] keys, final String[] labels, final String attribute, ViewPanel.State state) {
		submit(new EditTask(state) {
			@Override
			void edit(SmzModel smz) {
				smz.changeLabels(keys, labels, attribute);
			}
		}, 25);
	}

	/** Makes the attribute the map key: the features are named by its values. */
	void changeMapKey(final String attribute) {
		submit(new EditTask() {
			@Override
			void edit(SmzModel smz) {
				smz.setMapKeyIndex(attribute);
			}
		}, 25);
	}

	/** Takes the features off the map. */
	void deleteFeatures(final String[] keys) {
		submit(new EditTask() {
			@Override
			void edit(SmzModel smz) {
				smz.deleteFeatures(keys);
			}
		}, 25);
	}

	/** Makes one feature of the features, with the given attribute values. */
	void mergeFeatures(final String[] keys, final String[] attributeValues, final boolean removeBoundaries) {
		submit(new EditTask() {
			@Override
			void edit(SmzModel smz) {
				smz.mergeFeatures(keys, attributeValues, removeBoundaries);
			}
		}, 25);
	}

	/** Takes parts (e.g. islands) off a feature. */
	void deleteParts(final String key, final int[] partIndices) {
		submit(new EditTask() {
			@Override
			void edit(SmzModel smz) {
				smz.deleteParts(key, partIndices);
			}
		}, 25);
	}

	/**
	 * Thins the outlines of the map: points where the outline turns by less
	 * than the angle (degrees) and that lie within (100 - quality) percent of
	 * the map's diagonal of the line between their neighbours are dropped.
	 */
	void smooth(final double maxAngle, final double quality) {
		submit(new EditTask() {
			@Override
			void edit(SmzModel smz) throws Exception {
				SmoothTask smooth = new SmoothTask(maxAngle, quality);
				smooth.setInput(CompoundTask.PREVIOUS_RESULT, smz.getRoot());
				smooth.call();
			}
		}, 25);
	}

	/** Sets the projection the map is shown in; null for none. */
	void setProjection(final String projection) {
		submit(new EditTask() {
			@Override
			void edit(SmzModel smz) {
				smz.setProjection(projection);
			}
		}, 25);
	}

	Rectangle2D.Float getBounds(String key) {
		return getMapModel().getSmzModel().getBounds(key);
	}

	Point2D.Float[] getLabelLocation(String key) {
		return getMapModel().getSmzModel().getLabelLocationforNode(key);
	}

	String getMapProjection() {
		return getMapModel().getSmzModel().getProjection();
	}

	/** A feature may be dragged only when no edit is running; otherwise the drag is refused. */
	boolean showWarningIfNotOKToDrag() {
		// True means no edit is running and the drag may go on.
		return isIdle();
	}

	/** The component dialogs of the edits belong to. */
	JComponent getJComponent() {
		return frame.getRootPane();
	}

	/** The task list of step 3; its selection is the {@link #TASK} property. */
	void setTaskList(JList list) {
		assert SwingUtilities.isEventDispatchThread();
		taskList = list;
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// An empty selection (null) or an item that is not a Task leaves the task
				// unchanged.
				if (!e.getValueIsAdjusting() && taskList.getSelectedValue() instanceof Task) {
					setTask((Task) taskList.getSelectedValue());
				}
			}
		});
	}

	/** Puts the tasks offered for the map into the task list and selects the first. May be called from any thread. */
	void updateTaskList(final Vector<Task> tasks) {
		Runnable update = new Runnable() {
			public void run() {
				if (taskList != null) {
					taskList.setListData(tasks);
					// Selecting the first entry fires the list listener, which sets the TASK
					// property; an empty list selects nothing.
					taskList.setSelectedIndex(0);
				}
			}
		};
		// invokeAndWait cannot be called on the event thread, so there the update runs directly.
		if (SwingUtilities.isEventDispatchThread()) {
			update.run();
		} else {
			try {
				SwingUtilities.invokeAndWait(update);
			} catch (Exception e) {
				// Interruption or a failure in the update is only logged; the list keeps its old
				// content.
				Log.warning("Cannot show the tasks: " + e); //$NON-NLS-1$
			}
		}
	}

	synchronized Task getTask() {
		return task;
	}

	private void setTask(Task newTask) {
		Task old;
		synchronized (this) {
			old = task;
			task = newTask;
		}
		// Fired outside the lock so listeners do not run while holding this model's monitor.
		propertyChangeSupport.firePropertyChange(TASK, old, newTask);
	}

	private MapModel getMapModel() {
		return wizardModel.getSourceInfo().getMapModel();
	}

	/**
	 * An edit of the map: it changes the map the wizard model holds and
	 * keeps the result in a new temporary map file, the new state.
	 */
	private abstract class EditTask extends com.qualara.vis.util.task.Task<WizardMemento> {
		private final ViewPanel.State state;

		EditTask() {
			// The state records step 3 and the task selected when the edit is made, not when it
			// runs.
			this(new ViewPanel.State(ViewPanel.Step.STEP_3, getTask()));
		}

		EditTask(ViewPanel.State state) {
			this.state = state;
		}

		abstract void edit(SmzModel smz) throws Exception;

		@Override
		protected WizardMemento execute() throws Exception {
			MapModel mapModel = getMapModel();
			// The map is changed in place, then written to a new temporary file; the memento names
			// that file by absolute path, which updateState compares against.
			edit(mapModel.getSmzModel());
			File file = new File(mapModel.getTempFileName());
			mapModel.getSmzModel().write(file);
			return newMemento(state, file.getAbsolutePath());
		}
	}
}
