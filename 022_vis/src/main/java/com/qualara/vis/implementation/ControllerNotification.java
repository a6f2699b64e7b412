package com.qualara.vis.implementation;

import com.qualara.vis.component.Controller;

/**
 * The application's side of the controllers: it decides whether a controller may be active and is
 * told when a controller is about to change the visualization (so that the state can be saved for
 * undo) and when it has changed it.
 */
public interface ControllerNotification {

    /**
     * Called after a controller changed the visualization's specification.
     *
     * @param source the controller that made the change
     * @param stackModified whether the change touched the styles (the saved state then holds it)
     */
    void changed(Controller source, boolean stackModified);

    /**
     * @param source the controller asking
     * @return whether the controller may take events now
     */
    boolean shouldBeActive(Controller source);

    /** Called before a controller changes the visualization, to save its current state. */
    void save();

    /** Called to keep a backup of the state a controller is going to change step by step. */
    void backup();
}
