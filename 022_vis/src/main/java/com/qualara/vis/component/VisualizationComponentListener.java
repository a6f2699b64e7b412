package com.qualara.vis.component;

import com.qualara.vis.specification.SpecificationChangeEvent;

/**
 * Told of changes to a visualization component: its specification changed or was replaced, its
 * size changed, or it was redrawn.
 */
public interface VisualizationComponentListener {

    void specificationChanged(SpecificationChangeEvent event);

    /**
     * Unlike specificationChanged, no event is given: the whole specification is new.
     */
    void specificationWasReplaced();

    void sizeChanged();

    void wasRefreshed();
}
