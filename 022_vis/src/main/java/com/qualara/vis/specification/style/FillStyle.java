package com.qualara.vis.specification.style;

/**
 * The view of a style that applies to filled shapes (the main style of an element).
 */
public interface FillStyle {
}
