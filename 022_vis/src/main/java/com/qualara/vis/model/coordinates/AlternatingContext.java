package com.qualara.vis.model.coordinates;

/**
 * Where a transform is applied when some layers apply only to every other series or cell (an
 * alternating reflection mirrors every second facet cell, as in a population pyramid).
 */
public interface AlternatingContext {

    /** @return whether this is one of the alternate (every second) series or cells */
    boolean isAlternate();
}
