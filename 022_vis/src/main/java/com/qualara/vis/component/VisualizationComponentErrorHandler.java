package com.qualara.vis.component;

/**
 * Receives the failures of a visualization component (while building, painting or reacting to the
 * user), so the application can report them.
 */
public abstract class VisualizationComponentErrorHandler {

    /**
     * Receives any Throwable, errors included, not only exceptions.
     */
    public abstract void handleThrowable(Throwable t);
}
