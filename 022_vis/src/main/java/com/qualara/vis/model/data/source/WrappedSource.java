package com.qualara.vis.model.data.source;

import com.qualara.vis.Source;

/**
 * A source made over another source, whose data it passes on changed (filtered, reduced,
 * brushed).
 */
public abstract class WrappedSource implements Source {

    /** the source this one wraps */
    protected final Source wrapped;

    protected WrappedSource(Source wrapped) {
        // Fixed for the life of this source.
        this.wrapped = wrapped;
    }

    public Source getWrapped() {
        return wrapped;
    }
}
