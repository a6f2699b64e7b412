package com.qualara.vis.model.scales;

/**
 * How an end of a scale's range is placed: exactly at the data limit, or rounded outwards to a
 * nice value.
 */
public enum EndpointMethod {
    /**
     * The end sits at the data limit.
     */
    EXACT,
    /**
     * The end is rounded outwards to a nice value.
     */
    NICE
}
