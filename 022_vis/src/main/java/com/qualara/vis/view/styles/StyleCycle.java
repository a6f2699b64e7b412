package com.qualara.vis.view.styles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Styles taken in turn for the categories of an aesthetic. A cycle may hold several sub-cycles
 * (each opened by {@link #newCycle()}); it is pooled as a Style under its specification's id.
 */
public class StyleCycle extends Style {

    private final List<List<Style>> cycles = new ArrayList<List<Style>>();

    public StyleCycle() {
        super(Collections.emptyMap());
        cycles.add(new ArrayList<Style>());
    }

    /** Adds a style to the current sub-cycle. */
    public void add(Style style) {
        cycles.get(cycles.size() - 1).add(style);
    }

    /** Opens a new sub-cycle; the styles added next go into it. */
    public void newCycle() {
        cycles.add(new ArrayList<Style>());
    }
}
