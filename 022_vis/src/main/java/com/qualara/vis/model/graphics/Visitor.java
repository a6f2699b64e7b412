package com.qualara.vis.model.graphics;

import com.qualara.vis.exception.VisualizationException;

import java.util.List;

/**
 * Walks a tree of graphics (see {@link Graphic#accept(Visitor)}): each graphic asks whether the
 * visitor wants it, then hands over its primitives.
 */
public interface Visitor {

    /**
     * @param graphic the graphic about to be visited
     * @param primitives its primitives, or null when they are not built yet
     * @return whether the graphic and its subtree should be visited
     */
    boolean isInterested(Graphic graphic, List primitives);

    /**
     * @return true when the visitor collects information and so must see the whole tree, even the
     *         graphics it is not interested in
     */
    boolean isInformationProcessor();

    /**
     * Gets the same primitives list that isInterested saw. The list is raw, so the visitor casts
     * its elements.
     */
    void visit(Graphic graphic, List primitives) throws VisualizationException;
}
