package com.qualara.vis.model.scales;

/**
 * Marks a graphic that widens the scale system of its coordinates with its own extent (elements,
 * line and function guides), so the scale system manager asks it before building the scales.
 */
public interface ScaleSystemModifier {
}
