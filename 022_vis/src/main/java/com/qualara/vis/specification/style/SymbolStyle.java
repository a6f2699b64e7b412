package com.qualara.vis.specification.style;

/**
 * The view of a style that applies to symbols (outliers and extremes of a schema).
 */
public interface SymbolStyle {
}
