package com.qualara.vis.util.task;

import java.util.EventObject;

/**
 * This class is used to pass the result of a operation to a listener.
 */
public final class TaskCompletedEvent<T> extends EventObject {
    /**
     * The value the task returned, which may be null.
     */
    private final T result;

    /**
     * The result value is stored as given and may be null.
     */
    public TaskCompletedEvent(Object source, T result) {
        super(source);
        this.result = result;
    }

    public T getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "TaskCompletedEvent{" +
                "result=" + result +
                '}';
    }
}
