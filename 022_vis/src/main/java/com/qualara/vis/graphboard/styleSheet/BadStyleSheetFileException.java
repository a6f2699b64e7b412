package com.qualara.vis.graphboard.styleSheet;

import com.qualara.vis.exception.VisualizationException;

/**
 * A style sheet file holds text the style sheet language does not accept.
 */
public class BadStyleSheetFileException extends VisualizationException {

    /**
     * Keeps the failure that rejected the file as its cause.
     */
    public BadStyleSheetFileException(Throwable cause) {
        super(cause);
    }
}
