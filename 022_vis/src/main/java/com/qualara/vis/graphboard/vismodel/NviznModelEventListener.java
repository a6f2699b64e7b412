package com.qualara.vis.graphboard.vismodel;

/**
 * Hears of changes of the Graphboard's model.
 */
public interface NviznModelEventListener {

    /**
     * Called with an event whose getType says which part of the model changed.
     */
    void modelChanged(NviznModelEvent event);
}
