package com.qualara.vis.util.task;

import java.util.EventObject;

/**
 * An {@link java.util.EventObject} representing the submission of a task to a {@link TaskProcessor}.
 * 
 */
public class TaskSubmittedEvent extends EventObject {

    /**
     * Constructs a TaskSubmittedEvent with the given source object.
     * 
     * @param source
     *            the task processor that received the task
     */
    public TaskSubmittedEvent(Object source) {
        // The source is the processor that received the task, not the task.
        super(source);
    }

}
