package com.qualara.vis.graphboard.map;

import com.qualara.vis.exception.VisualizationException;

/**
 * A map file of the Graphboard could not be found or read.
 */
public class VisualizationMapException extends VisualizationException {

    /**
     * The message names the folder, file or map that failed. The cause may be null.
     */
    public VisualizationMapException(String message, Throwable cause) {
        super(message, cause);
    }
}
