package com.qualara.vis;

import com.qualara.vis.exception.VisualizationException;

/**
 * One row of a data {@link Source}, read by column name.
 */
public interface Row {

    /**
     * Only columns named when the Source's iterator was asked for can be read.
     */
    double getDouble(String column) throws VisualizationException;

    String getString(String column) throws VisualizationException;
}
