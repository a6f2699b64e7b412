package com.qualara.vis.model.graphics.guides;

import com.qualara.vis.specification.legend.LegendTargetSpecification;

/**
 * What one part of a legend shows: an aesthetic of an element, an element, or a guide. The legend
 * primitive lays out one block of entries per target, in the order they were added.
 */
public abstract class LegendTarget {

    private final LegendTargetSpecification specification;

    protected LegendTarget(LegendTargetSpecification specification) {
        this.specification = specification;
    }

    public LegendTargetSpecification getSpecification() {
        return specification;
    }

    /** @return the link (URL) the entries of this target lead to, or null */
    public String getLink() {
        // A target without a specification has no link. The link comes only from the
        // specification.
        return specification == null ? null : specification.getLink();
    }
}
