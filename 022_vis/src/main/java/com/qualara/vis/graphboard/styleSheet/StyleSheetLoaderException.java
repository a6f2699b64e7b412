package com.qualara.vis.graphboard.styleSheet;

import com.qualara.vis.exception.VisualizationException;

/**
 * A style sheet or the index of the built-in ones could not be read.
 */
public class StyleSheetLoaderException extends VisualizationException {

    /**
     * Keeps the read failure as its cause.
     */
    public StyleSheetLoaderException(Throwable cause) {
        super(cause);
    }
}
