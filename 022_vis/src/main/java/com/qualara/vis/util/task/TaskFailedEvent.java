package com.qualara.vis.util.task;

import java.util.EventObject;

/**
 * This class is used to pass the result of a failed task to a listener.
 */
public final class TaskFailedEvent extends EventObject {
    /**
     * The exception the task threw, unwrapped from ExecutionException by TaskProcessor.
     */
    private final Throwable cause;

    /**
     * The cause is kept as given; getCause() returns it to listeners.
     */
    public TaskFailedEvent(Object source, Throwable cause) {
        super(source);
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return "TaskFailedEvent{" +
                "cause=" + cause +
                '}';
    }
}
