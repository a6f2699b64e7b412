package com.qualara.vis.graphboard.util;

import java.awt.Color;

/**
 * Colours of the Graphboard's surfaces.
 */
public final class UISkin {

    /** Background of the Graphboard panel and the chart behind it. */
    public static final Color back2 = new Color(0xf2, 0xf2, 0xf2);

    private UISkin() {
    }
}
