package com.qualara.vis.engine;

import java.awt.geom.Rectangle2D;

import com.qualara.vis.exception.VisualizationException;
import com.qualara.vis.processors.GraphicsProcessor;

/**
 * A drawable part of a built visualization: it draws its shapes, then its labels, through a
 * processor within the bounds of the output.
 */
public interface Processable {

    void draw(GraphicsProcessor processor, Rectangle2D bounds) throws VisualizationException;

    /**
     * Called after draw for every primitive of a graphic, so labels lie over all its shapes.
     */
    void drawLabels(GraphicsProcessor processor, Rectangle2D bounds) throws VisualizationException;
}
