package com.qualara.vis;

/**
 * Receives a visualization's output when the visualization is run: a renderer, an image or text
 * writer, a picking pass. The visualization being run is set before and cleared after.
 */
public interface ResultsProcessor {

    /**
     * Cleared again after the run, so do not keep the visualization beyond it.
     */
    void setVisualization(Visualization visualization);

    void setParameter(String key, Object value);
}
