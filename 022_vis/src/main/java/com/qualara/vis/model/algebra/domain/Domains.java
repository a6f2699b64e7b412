package com.qualara.vis.model.algebra.domain;

import com.qualara.vis.util.Range;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Makes domains of one dimension.
 */
public final class Domains {

    private Domains() {
    }

    /** @return the categories, in the collection's order */
    public static Domain categorical(Collection<? extends String> categories) {
        // The collection is copied, so later changes to it do not reach the domain; duplicates are
        // kept.
        return new Domain(new ArrayList<String>(categories), null);
    }

    public static Domain continuous(Range range) {
        return new Domain(null, range);
    }
}
