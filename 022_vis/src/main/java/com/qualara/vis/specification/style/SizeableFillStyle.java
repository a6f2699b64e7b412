package com.qualara.vis.specification.style;

/**
 * The view of a style that applies to filled shapes with a size (hinges and fences of a schema).
 */
public interface SizeableFillStyle extends FillStyle {
}
