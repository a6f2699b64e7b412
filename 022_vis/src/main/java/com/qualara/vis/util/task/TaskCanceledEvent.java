/*
 * Event sent to listeners when a submitted task is canceled.
 */
package com.qualara.vis.util.task;

import java.util.EventObject;

public final class TaskCanceledEvent extends EventObject {
    public TaskCanceledEvent(Object source) {
        super(source);
    }
}
