package com.qualara.vis;

/**
 * A part of a visualization that takes parameters from its specification.
 */
public interface Parameterizable {
}
