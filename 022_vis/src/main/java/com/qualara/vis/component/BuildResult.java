package com.qualara.vis.component;

/**
 * What building a component's visualization produced, kept so that the component can later be put
 * back in that state without building again.
 */
public class BuildResult {
}
