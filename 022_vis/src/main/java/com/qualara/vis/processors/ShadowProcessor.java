package com.qualara.vis.processors;

/**
 * Marks a processor that draws only the shadows of what primitives draw: primitives hand it
 * their shapes as shadows instead of filling and stroking them.
 */
public interface ShadowProcessor {
}
