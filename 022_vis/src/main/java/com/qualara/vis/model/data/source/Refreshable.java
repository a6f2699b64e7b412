package com.qualara.vis.model.data.source;

import com.qualara.vis.exception.VisualizationException;

/**
 * A source whose data can change after it was made (filters, brushing).
 */
public interface Refreshable {

    /**
     * Applies the pending changes.
     *
     * @return whether the data changed
     */
    boolean refresh() throws VisualizationException;
}
