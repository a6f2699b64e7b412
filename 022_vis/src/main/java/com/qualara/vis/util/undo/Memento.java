package com.qualara.vis.util.undo;

import com.qualara.vis.util.task.Progress;

/**
 * An undoable model is one which represents a state of some underlying system. An undoable model will present states of the system to other components
 * in the application. The undoable model is able to undo its state to transition from one state to another.
 * 
 * Clients of undoable models will generally register themselves as change listeners to the model. 
 * Upon notification clients are to pull information from the model. Clients are not to modify an undoable model directly. 
 * State is to be modified only by submitting tasks to the undoable model.
 * 
 * The state of an undoable model is represented by a memento object, which may be queried by clients, but which they must 
 * not modify. The memento will be informed when its state element has been made current or rejected.
 */
public interface Memento
{
    /**
     * Notification that this memento will be come the current memento. The Memento should incorporate any state information that it needs to into
     * the underlying application.
     * @param progress The progress object to use when incorporating state.
     * @throws Exception if for any reason this memento cannot be made current.
     */
    public void prepare(Progress progress) throws Exception;

    /**
     * Notification that this memento will no longer be the current memento.
     */
    public void unprepare();
}
