package com.qualara.vis.view.ticks;

/**
 * What the tick label builder asks for the room its labels may take: an axis graphic.
 */
public interface TickLabelBoundsProvider {
}
