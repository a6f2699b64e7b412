package com.qualara.vis.map.wizard;

import com.qualara.vis.util.NotThreadSafe;
import com.qualara.vis.util.task.TaskCanceledEvent;
import com.qualara.vis.util.task.TaskCompletedEvent;
import com.qualara.vis.util.task.TaskFailedEvent;
import com.qualara.vis.util.task.TaskProcessorAdapter;
import com.qualara.vis.util.task.TaskSubmittedEvent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * A button action of the wizard. It is enabled when {@link #shouldEnable()}
 * says so and the wizard model is not running a task; this is looked at
 * again whenever the step changes (or the first step becomes ready) and
 * whenever a task of the model starts or ends.
 */
@NotThreadSafe
abstract class WizardAction extends AbstractAction {

	protected final MapConversionWizard wizard;
	protected final WizardModel model;
	/**
	 * Counts tasks submitted and not yet ended; the action is disabled while it is above 0. It is
	 * atomic because updateEnabled may be called from any thread.
	 */
	private final AtomicInteger tasksRunning = new AtomicInteger();

	WizardAction(MapConversionWizard wizard, WizardModel model, String name) {
		super(name);
		assert SwingUtilities.isEventDispatchThread();
		this.wizard = wizard;
		this.model = model;
		model.addPropertyChangeListener(WizardModel.STEP_INDEX, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				updateEnabled();
			}
		});
		model.addTaskProcessorListener(new TaskProcessorAdapter() {
			@Override
			public void taskSubmitted(TaskSubmittedEvent event) {
				tasksRunning.incrementAndGet();
				updateEnabled();
			}

			@Override
			public void taskCompleted(TaskCompletedEvent event) {
				tasksRunning.decrementAndGet();
				updateEnabled();
			}

			@Override
			public void taskFailed(TaskFailedEvent event) {
				tasksRunning.decrementAndGet();
				updateEnabled();
			}

			@Override
			public void taskCanceled(TaskCanceledEvent event) {
				tasksRunning.decrementAndGet();
				updateEnabled();
			}
		});
		// At construction no task has been counted yet, so only shouldEnable() decides.
		setEnabled(shouldEnable());
	}

	/** True when the action can be taken in the model's present state. Called on the event thread. */
	protected abstract boolean shouldEnable();

	/** Looks at the enabled state again, on the event thread. May be called from any thread. */
	void updateEnabled() {
		Runnable update = new Runnable() {
			public void run() {
				// The count is read when this runs, not when it was queued, so a burst of events
				// ends with the latest state.
				setEnabled(tasksRunning.get() == 0 && shouldEnable());
			}
		};
		// On the event thread the update runs at once; from any other thread it is queued.
		if (SwingUtilities.isEventDispatchThread()) {
			update.run();
		} else {
			SwingUtilities.invokeLater(update);
		}
	}
}
