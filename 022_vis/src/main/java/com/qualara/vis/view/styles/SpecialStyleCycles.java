package com.qualara.vis.view.styles;

/**
 * The style cycles elements use when their specification names none: colors for each kind of
 * element, dashes for lines, and shapes for symbols.
 */
public final class SpecialStyleCycles {

    private static final String[] COLORS = {"#3366cc", "#dc3912", "#ff9900", "#109618", "#990099",
            "#0099c6", "#dd4477", "#66aa00", "#b82e2e", "#316395"};
    /**
     * "none" comes first so the first dashed sub-cycle starts solid; getDashArray in Style reads
     * "none" as a solid line.
     */
    private static final String[] DASHES = {"none", "6 3", "2 2", "6 2 2 2", "10 4"};
    private static final String[] GLYPHS = {"circle", "square", "triangle", "diamond", "cross", "star"};

    private SpecialStyleCycles() {
    }

    /**
     * Each call builds a new cycle, so a caller that changes its cycle changes no other caller's.
     */
    private static StyleCycle make(String name, String[] values) {
        StyleCycle cycle = new StyleCycle();
        for (String value : values) {
            cycle.add(new Style(name, value));
        }
        return cycle;
    }

    public static StyleCycle getColorDefaultCycle() {
        return make("color", COLORS);
    }

    public static StyleCycle getAreaDefaultCycle() {
        return make("color", COLORS);
    }

    public static StyleCycle getSymbolDefaultCycle() {
        return make("color", COLORS);
    }

    /** @return line colors; a second sub-cycle of dashes once the colors run out */
    public static StyleCycle getLineDefaultCycle() {
        StyleCycle cycle = make("color", COLORS);
        // The dashes are added after newCycle, so they form a second sub-cycle and not more
        // entries of the color list.
        cycle.newCycle();
        for (String dash : DASHES) {
            cycle.add(new Style("stroke-dasharray", dash));
        }
        return cycle;
    }

    public static StyleCycle getGlyphCycle() {
        return make("symbol", GLYPHS);
    }
}
