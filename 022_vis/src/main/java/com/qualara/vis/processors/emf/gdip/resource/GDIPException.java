package com.qualara.vis.processors.emf.gdip.resource;

import com.qualara.vis.exception.VisualizationException;

/**
 * A GDI+ call failed, or GDI+ is not there.
 */
public class GDIPException extends VisualizationException {

    /**
     * Keeps only the message.
     */
    public GDIPException(String message) {
        super(message);
    }
}
