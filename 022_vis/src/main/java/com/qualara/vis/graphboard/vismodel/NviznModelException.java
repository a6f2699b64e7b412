package com.qualara.vis.graphboard.vismodel;

import com.qualara.vis.exception.VisualizationException;

/**
 * A change of the Graphboard's model could not be made (a style sheet or action failed).
 */
public class NviznModelException extends VisualizationException {

    /**
     * The failed style sheet or action is kept as the cause.
     */
    public NviznModelException(Throwable cause) {
        super(cause);
    }
}
