package com.qualara.vis.view.styles;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Styles taken in turn for the categories of an aesthetic. A cycle may hold several sub-cycles
 * (each opened by {@link #newCycle()}); it is pooled as a Style under its specification's id.
 */
public class StyleCycle extends Style {

    private final List<List<Style>> cycles = new ArrayList<List<Style>>();

    public StyleCycle() {
        super(Collections.emptyMap());
        // The first sub-cycle is opened here, so add works before any call to newCycle.
        cycles.add(new ArrayList<Style>());
    }

    /** Adds a style to the current sub-cycle. */
    public void add(Style style) {
        cycles.get(cycles.size() - 1).add(style);
    }

    /** @return the number of styles before the cycle repeats (all sub-cycles combined) */
    public int size() {
        int n = 1;
        for (List<Style> c : cycles) {
            // An empty sub-cycle counts as 1, so it leaves the product unchanged. For example,
            // sub-cycles of 3 and 2 styles give 6.
            n *= Math.max(1, c.size());
        }
        return n;
    }

    /**
     * @return the style for the given category index: the first sub-cycle turns fastest, each
     *         further sub-cycle moves on one step when the ones before it have come round
     */
    public Style get(int index) {
        Map<String, String> merged = new HashMap<String, String>();
        // A negative index is taken as 0.
        int rest = Math.max(0, index);
        for (List<Style> c : cycles) {
            if (c.isEmpty()) {
                continue;
            }
            // The index is read digit by digit with each sub-cycle's size as the base. With sizes
            // 3 and 2, index 4 picks style 1 of the first (4 % 3) and style 1 of the second (1 %
            // 2).
            Style s = c.get(rest % c.size());
            rest /= c.size();
            for (Style t = s; t != null; t = t.getChained()) {
                for (Map.Entry<String, String> e : t.getOverrides().entrySet()) {
                    // The first value found for a key wins. Earlier sub-cycles come before later
                    // ones, and a style's own overrides come before those of its chained styles.
                    if (!merged.containsKey(e.getKey())) {
                        merged.put(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return new Style(merged);
    }

    /** Opens a new sub-cycle; the styles added next go into it. */
    public void newCycle() {
        cycles.add(new ArrayList<Style>());
    }
}
