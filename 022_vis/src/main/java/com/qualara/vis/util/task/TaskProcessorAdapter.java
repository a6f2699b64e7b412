/*
 * Implements every TaskProcessorListener callback as an empty method, so a subclass overrides only
 * the events it needs before it is registered with TaskProcessor.
 */
package com.qualara.vis.util.task;

import java.beans.PropertyChangeEvent;

/**
 * An adapter for {@link TaskProcessorListener}.
 */
public class TaskProcessorAdapter<T> implements TaskProcessorListener<T> {
    public void taskSubmitted(TaskSubmittedEvent e) {
    }

    public void taskProgress(PropertyChangeEvent evt) {
    }

    public void taskCompleted(TaskCompletedEvent<T> e) {
    }

    public void taskFailed(TaskFailedEvent e) {
    }

    public void taskCanceled(TaskCanceledEvent e) {
    }

    public void taskPropertyChange(PropertyChangeEvent evt) {
    }
}
