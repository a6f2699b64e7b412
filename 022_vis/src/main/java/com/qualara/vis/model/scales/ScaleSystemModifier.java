package com.qualara.vis.model.scales;

import com.qualara.vis.exception.VisualizationException;

/**
 * Marks a graphic that widens the scale system of its coordinates with its own extent (elements,
 * line and function guides), so the scale system manager asks it before building the scales.
 */
public interface ScaleSystemModifier {

    /** Records the areas under the curve of the graphic's cells with the manager. */
    void addAreasTo() throws VisualizationException;

    /** Adds the graphic's scales (or widens the present ones) in each of its cells. */
    void addScalesTo() throws VisualizationException;
}
