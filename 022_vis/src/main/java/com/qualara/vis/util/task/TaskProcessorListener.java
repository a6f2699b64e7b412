package com.qualara.vis.util.task;

import java.beans.PropertyChangeEvent;

/**
 * This class is used to notify others of task progress.
 */
public interface TaskProcessorListener<T> {

    /**
     * Except for taskSubmitted and events from a task's own threads, these methods are called on
     * the processor's consumer thread.
     */
    void taskSubmitted(TaskSubmittedEvent e);

    void taskCompleted(TaskCompletedEvent<T> e);

    void taskProgress(PropertyChangeEvent evt);

    void taskFailed(TaskFailedEvent e);

    void taskCanceled(TaskCanceledEvent e);

    void taskPropertyChange(PropertyChangeEvent evt);
}
