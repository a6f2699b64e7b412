package com.qualara.vis.util.undo;

import com.qualara.vis.util.Log;
import com.qualara.vis.util.task.CompoundTask;
import com.qualara.vis.util.task.Progress;
import com.qualara.vis.util.task.Task;
import com.qualara.vis.util.task.TaskCanceledEvent;
import com.qualara.vis.util.task.TaskCompletedEvent;
import com.qualara.vis.util.task.TaskFailedEvent;
import com.qualara.vis.util.task.TaskProcessor;
import com.qualara.vis.util.task.TaskProcessorAdapter;
import com.qualara.vis.util.task.TaskProcessorListener;
import com.qualara.vis.util.task.TaskSubmittedEvent;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * An undoable model is one which represents a state of some underlying system. An undoable model will present states of the system to other components
 * in the application. The undoable model is able to undo its state to transition from one state to another.
 * 
 * Clients of undoable models will generally register themselves as change listeners to the model. 
 * Upon notification clients are to pull information from the model. Clients are not to modify an undoable model directly. 
 * State is to be modified only by submitting tasks to the undoable model.
 * 
 * The state of an undoable model is represented by a memento object, which may be queried by clients, but which they must not modify.
 * 
 * The memento will be informed when its state element has been made current or rejected.
 */
public abstract class UndoableModel<T extends Memento>
{
    /**
     * The task processor.
     */
    private TaskProcessor taskProcessor;

    /**
     * The underlying undo manager at work.
     */
    private UndoableModel<T>.MyUndoManager undoManager;

    /**
     * The listeners.
     */
    private EventListenerList listenerList;
    
    /**
     * The current solution state.
     */
    private T current;

    /**
     * Construct a new undoable model.
     * 
     * @param initialState
     *            The starting state.
     */
    public UndoableModel(T initialState)
    {
        Log.entering(initialState);
        
        taskProcessor = new TaskProcessor();
        undoManager = new MyUndoManager();
        listenerList = new EventListenerList();
        
        // This handler is registered before any client listener can be added, so state change,
        // result and rollback handling is always the first processor listener.
        taskProcessor.addTaskProcessorListener(new TaskResultHandler());
        current = initialState;
        Log.exiting();
    }

    /**
     * Add a listener to be notified of task processor events.
     * 
     * @param listener
     *            The listener.
     */
    public void addTaskProcessorListener(TaskProcessorListener listener)
    {
        Log.entering(listener);
        taskProcessor.addTaskProcessorListener(listener);
        Log.exiting();
    }

    /**
     * Remove a listener that was to be notified of task processor events.
     * 
     * @param listener
     *            The listener.
     */
    public void removeTaskListener(TaskProcessorListener listener)
    {
        Log.entering(listener);
        taskProcessor.removeTaskListener(listener);
        Log.exiting();
    }

    /**
     * Return the state of the model in the form of the current memento.
     * 
     * @return The current memento.
     */
    public T getCurrent()
    {
        return current;
    }
    
    /**
     * Abstract hook method for updating state.
     */
    protected abstract void updateState(T state, Progress progress ) throws Exception;
        
    /**
     * Return a flag indicating if the model is idle. A model is idle if it is not currently processing a task.
     * 
     * @return A flag indicating if the model is idle.
     */
    public boolean isIdle()
    {
        Log.entering();
        boolean ret = taskProcessor.isIdle();
        Log.exiting(ret);
        return ret;
    }

    /**
     * Add a change listener to the model. This listener will request notification when the state of the model changes.
     * 
     * @param listener
     *            The change listener.
     */
    public void addChangeListener(ChangeListener listener)
    {
        Log.entering(listener);
        listenerList.add(ChangeListener.class, listener);
        Log.exiting(listener);
    }

    /**
     * Remove a change listener from the model.
     * 
     * @param listener
     *            The change listener.
     */
    public void removeChangeListener(ChangeListener listener)
    {
        Log.entering(listener);
        listenerList.remove(ChangeListener.class, listener);
        Log.exiting(listener);
    }

    /**
     * Fire a state change event to any interested listeners.
     */
    protected void fireStateChanged()
    {
        Log.entering();
        // This might be called from a task submitter thread outside the event dispatch thread
        // Alternately, this could have been called from an event dispatch. Either way, correct
        // this by making sure that we fire from the event dispatch thread.
        Runnable stateChangeRunnable = new StateChangeRunnable();
        if (SwingUtilities.isEventDispatchThread())
        {
            // Already on the event dispatch thread, so listeners are notified synchronously; from
            // a task thread the notification is queued instead and may run after later state
            // changes.
            stateChangeRunnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(stateChangeRunnable);
        }
        Log.exiting();
    }

    /**
     * Discard all the edits stored away in the model.
     */
    public void discardAllEdits()
    {
        Log.entering();
        // Again -- we need to do this asynchronously and with the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                // Running on the event dispatch thread keeps the clearing in line with change
                // notifications, so actions re-read canUndo and canRedo after the edits are gone.
                undoManager.discardAllEdits();
                fireStateChanged();
            }
        });
        Log.exiting();
    }

    /**
     * Perform an undo operation.
     */
    public void undo()
    {
        Log.entering();
        final CompoundTask undoTask = new CompoundTask();
        // An undo cannot be canceled halfway, because a cancel would leave the old memento
        // prepared while the edit stays on the undo stack.
        undoTask.setCanCancel(false);
        undoTask.addTask(new Task()
        { 
            protected Object execute() throws Exception
            {
                // The edit is looked up when the task runs, not when undo is called, so it is
                // whatever edit is next at that time; with nothing to undo the cast result is null
                // and this step fails.
                MementoUndoableEdit editToUndo = undoManager.editToUndo();
                editToUndo.prepareToUndo(getProgress());
                return editToUndo;
            }
        }, 100);
        undoTask.addTask(new Task()
        {
            protected Object execute() throws Exception
            {
                // The second step reuses the same edit as the first because nothing else is
                // submitted between them; its progress is stored so that setCurrent can pass it to
                // updateState.
                undoManager.editToUndo().setProgress(getProgress());
                undoManager.undo();
                return null;
            }

        }, 100);
        taskProcessor.submit(undoTask);
        Log.exiting();
    }

    /**
     * Return a boolean indicating if there is an undo that currently can be performed.
     * 
     * @return a boolean indicating if there is an undo that currently can be performed.
     */
    public boolean canUndo()
    {
        Log.entering();
        boolean ret = undoManager.canUndo();
        Log.exiting(ret);
        return ret;
    }

    /**
     * Perform a redo operation.
     */
    public void redo()
    {
        Log.entering();
        final CompoundTask redoTask = new CompoundTask();
        // Not cancelable for the same reason as undo: prepare and the move of the redo pointer
        // have to happen together.
        redoTask.setCanCancel(false);
        redoTask.addTask(new Task()
        {
            protected Object execute() throws Exception
            {
                MementoUndoableEdit editToRedo = undoManager.editToRedo();
                editToRedo.prepareToRedo(getProgress());
                return editToRedo;
            }
        }, 100);
        redoTask.addTask(new Task()
        {
            protected Object execute() throws Exception
            {
                undoManager.editToRedo().setProgress(getProgress());
                undoManager.redo();
                return null;
            }
        }, 100);
        taskProcessor.submit(redoTask);
        Log.exiting();
    }

    /**
     * Return a boolean indicating if there is a redo that currently can be performed.
     * 
     * @return a boolean indicating if there is a redo that currently can be performed.
     */
    public boolean canRedo()
    {
        Log.entering();
        boolean ret = undoManager.canRedo();
        Log.exiting(ret);
        return ret;
    }

    /**
     * Submit a task that will update the state of the model. The task will be run
     * in some other thread.
     * 
     * @param task
     *            The task.
     * @param weight
     *            The share of the overall progress given to the state update; the task itself gets the rest of 100.
     */
    protected void submit(Task<T> task, int weight)
    {
        Log.entering(task);
        CompoundTask compound = new CompoundTask();
        // The weights split 100 between the two steps, for example weight 30 gives the client task
        // 70 and the state update 30; a weight above 100 makes the first share negative.
        compound.addTask(task, 100 - weight);
        compound.addTask(new UpdateState(), weight);
        // Cancel rights follow the client task, so a cancelable task also makes the state update
        // step cancelable.
        compound.setCanCancel(task.canCancel());
        taskProcessor.submit(compound);
        Log.exiting();
    }

    /**
     * Shut down the task processor. After this has been called, this model is unusable. 
     */
    public void dispose()
    {
        Log.entering();
        taskProcessor.shutDownNow();
        Log.exiting();
    }
    
    /**
     * Finalize the model. This method will shut down any outstanding background requests.
     * @throws Throwable if there is an error.
     */
    protected void finalize() throws Throwable
    {
        Log.entering();
        super.finalize();
        // This shuts the processor down even when dispose was already called, so shutDownNow must
        // tolerate a second call.
        dispose();
        Log.exiting();
    }

    /**
     * Return the task processor used by this model.
     * 
     * @return The task processor.
     */
    TaskProcessor getTaskProcessor()
    {
        return taskProcessor;
    }

    /**
     * Class for custom undoable edits.
     */
    private class MementoUndoableEdit extends AbstractUndoableEdit
    {
        /**
         * The old value of the model.
         */
        private T oldValue;

        /**
         * The new value of the model.
         */
        private T newValue;

        /**
         * The progress object currently being used.
         */
        private Progress progress;

        /**
         * Construct a new edit.
         * 
         * @param oldValue
         *            The old value.
         * @param newValue
         *            The new value.
         */
        MementoUndoableEdit( T oldValue, T newValue)
        {
            this.newValue = newValue;
            this.oldValue = oldValue;

        }

        /**
         * Prepare this edit to be undone.
         * 
         * @param progress
         *            The progress object.
         */
        private void prepareToUndo(Progress progress) throws Exception
        {
            oldValue.prepare( progress);
        }

        /**
         * Set the active progress instance.
         * 
         * @param progress
         *            The active progress object.
         */
        public void setProgress(Progress progress)
        {
            this.progress = progress;
        }

        /**
         * Perform an undo.
         */
        public void undo() throws CannotUndoException
        {
            // super.undo is called first, so the undo manager's pointer has moved even if
            // setCurrent fails and CannotUndoException is thrown; the original cause is not kept.
            super.undo();
            try
            {
                setCurrent( oldValue);
            }
            catch (Exception e)
            {
                throw new CannotUndoException();
            }
            fireStateChanged();
        }

        /**
         * Prepare this edit to be redone.
         * 
         * @param progress
         *            The progress object.
         */
        private void prepareToRedo(Progress progress) throws Exception
        {
            newValue.prepare(progress);
        }

        /**
         * Perform a redo.
         */
        public void redo() throws CannotRedoException
        {
            // As with undo, the pointer moves before setCurrent runs, and any failure becomes a
            // CannotRedoException without its cause.
            super.redo();
            try
            {
                setCurrent( newValue);
            }
            catch (Exception e)
            {
                throw new CannotRedoException();
            }
            fireStateChanged();
        }

        /**
         * Actually transition to the new model state.
         * 
         * @param newState The new model state. 
         * @throws Exception if there is a problem.
         */
        private void setCurrent( T newState) throws Exception
        {
            T oldState = current;
            // Order matters: the new state goes to the application first, and only if that
            // succeeds is the old memento unprepared and the current one replaced; a throw leaves
            // current unchanged.
            updateState(newState, progress);
            oldState.unprepare();
            current = newState;
        }
    }

    /**
     * Specialization of Undo manager.
     */
    private class MyUndoManager extends UndoManager
    {
        /**
         * Return the edit which is to be undone.
         * 
         * @return The edit which is to be undone.
         */
        UndoableModel<T>.MementoUndoableEdit editToUndo()
        {
            // The cast holds only while every edit added to this manager is a MementoUndoableEdit,
            // which is the only kind UpdateState adds.
            return (UndoableModel<T>.MementoUndoableEdit) super.editToBeUndone();
        }

        /**
         * Return the edit which is to be redone.
         * 
         * @return The edit which is to be redone.
         */
        UndoableModel<T>.MementoUndoableEdit editToRedo()
        {
            return (MementoUndoableEdit) super.editToBeRedone();
        }
    }

    /**
     * The task processor result handler.
     */
    private class TaskResultHandler extends TaskProcessorAdapter
    {
        /**
         * Method called when a task has been submitted.
         */
        public void taskSubmitted(TaskSubmittedEvent event)
        {
            Log.entering(event);
            // We should let any interested parties know that the processor
            // is now busy. This will allow the user to respond appropriately.
            fireStateChanged();
            Log.exiting();
        }

        /**
         * Method called when a task has completed.
         */
        public void taskCompleted(TaskCompletedEvent event)
        {
            Log.entering(event);
            Object result = event.getResult();
            // A task may return a Runnable to be run afterwards on the event dispatch thread; any
            // other result is ignored here.
            if (result instanceof Runnable)
                SwingUtilities.invokeLater((Runnable) result);
            Log.exiting();
        }

        /**
         * Method called when a task fails.
         */
        public void taskFailed(TaskFailedEvent event)
        {
            Log.entering(event);
            System.err.println("Error running task, exception follows");
            event.getCause().printStackTrace();
            // Perform a rollback.
            taskProcessor.submit(new Rollback());
            Log.exiting();
        }

        /**
         * Method called when a task is canceled.
         */
        public void taskCanceled(TaskCanceledEvent event)
        {
            Log.entering(event);
            // We need to rollback the current version and thereafter
            // show it to the user.
            CompoundTask compound = new CompoundTask();
            // Cancel is off so the rollback itself cannot be canceled and trigger another
            // rollback.
            compound.setCanCancel(false);
            compound.addTask(new PrepareRollback(), 100);
            compound.addTask(new Rollback(), 100);
            taskProcessor.submit(compound);
            Log.exiting();
        }
    }
    
    /**
     * Prepare for a rollback of the current state.
     */
    private class PrepareRollback extends Task
    {
        /**
         * Perform the execution of this task.
         * 
         * @return The result.
         * @throws Exception 
         * 
         */
        protected Object execute() throws Exception
        {
            // The current memento is unprepared and prepared again so it rebuilds any state a
            // canceled task may have changed, before Rollback reapplies it.
            current.unprepare(); 
            current.prepare(getProgress());
            return null;
        }
    }
    /**
     * The task for rolling back failing transactions.
     */
    private class Rollback extends Task
    {

        protected Object execute() throws Exception
        {
            updateState( current, getProgress());
            fireStateChanged();
            return null;
        }
    }

    /**
     * Update the state of the model.
     */
    private class UpdateState extends Task
    {

        @SuppressWarnings("unchecked")
        protected Object execute() throws Exception
        {
            // The new memento is the result of the client task that ran just before this step in
            // the compound task.
            T newState = (T) getInput("previousResult");
            T oldState = current;
            Progress progress = getProgress();
            updateState( newState, progress);
            // As in setCurrent, current is set only after updateState succeeds, so a failed update
            // leaves the old state current for the rollback to reapply.
            current = newState;
            progress.setValue(progress.getMaximum());
            // The null check lets a model start with a null initial state; that null is still
            // stored as the old value of the first edit.
            if (oldState != null)
                oldState.unprepare();
            // The edit is recorded only after updateState succeeds, so a failed update leaves no
            // undo entry.
            undoManager.addEdit(new MementoUndoableEdit(oldState, newState));
            fireStateChanged();
            return newState;
        }
    }

    /**
     * This runnable fires a stateChanged event to all the listeners interested in
     * the state of the model. Note that this class must not run in any thread
     * besides the event dispatch thread!
     */
    private class StateChangeRunnable implements Runnable
    {
        public void run()
        {
            assert (SwingUtilities.isEventDispatchThread());
            // Notify each listener in turn that the state of
            // the model may have changed.
            Object[] listeners = listenerList.getListenerList();
            ChangeEvent changeEvent = new ChangeEvent(UndoableModel.this);
            // EventListenerList stores class and listener pairs, so the loop steps by two from the
            // end, notifying listeners in reverse order of addition.
            for (int i = listeners.length - 2; i >= 0; i -= 2)
            {
                if (listeners[i] == ChangeListener.class)
                    ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }
}
