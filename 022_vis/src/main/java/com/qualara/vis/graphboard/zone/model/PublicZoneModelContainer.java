package com.qualara.vis.graphboard.zone.model;

/**
 * What the Graphboard shows its host of the zones (the drop targets for variables).
 */
public class PublicZoneModelContainer {
}
