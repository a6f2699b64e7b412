/*
 * Base class for units of work run through call(), which wraps the subclass's execute() with
 * progress start and finish notifications. Each task owns a Progress, a map of named inputs that
 * execute() may read, a cancel flag, and a lazily created PropertyChangeSupport for task-level
 * events. CompoundTask uses the input map to pass each subtask the previous result under
 * PREVIOUS_RESULT.
 */
package com.qualara.vis.util.task;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public abstract class Task<T> implements Callable<T>, ProgressReporter {
    private final Progress progress;
    private Map<String, Object> input = new HashMap<String, Object>();
    private boolean canCancel = true;
    private PropertyChangeSupport propertyChangeSupport;

    protected Task() {
        progress = new Progress();
    }

    /**
     * Lets package code supply an existing Progress, so the task reports through that instance
     * instead of a fresh one.
     */
    Task(Progress progress) {
        this.progress = progress;
    }

    public void setCanCancel(boolean cancel) {
        // PropertyChangeSupport fires nothing when the old and new flags are equal.
        getPropertyChangeSupport().firePropertyChange("canCancel", canCancel, cancel);
        canCancel = cancel;
    }

    public boolean canCancel() {
        return canCancel;
    }

    public final T call() throws Exception {
        try {
            progress.start();
            // A generic event with a null name tells task-level listeners that the task has
            // started.
            getPropertyChangeSupport().firePropertyChange(null, null, null);
            return execute();
        } finally {
            // Runs even when execute() throws, so the progress always ends at its maximum and
            // determinate, and an accumulator watching it counts it as complete.
            progress.finish();
        }
    }

    protected abstract T execute() throws Exception;

    public final Progress getProgress() {
        return progress;
    }

    @Override
    public String toString() {
        return super.toString() + "{" +
                "progress=" + progress +
                '}';
    }

    private PropertyChangeSupport getPropertyChangeSupport() {
        if (propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
        }
        return propertyChangeSupport;
    }

    public void setInput(String name, Object value) {
        input.put(name, value);
    }

    public Object getInput(String name) {
        return input.get(name);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        getPropertyChangeSupport().addPropertyChangeListener(propertyName, listener);
    }
}
