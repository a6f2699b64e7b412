package com.qualara.vis.graphboard.permission;

/**
 * What the user of the Graphboard is allowed to do; the Graphboard keeps one for its host.
 */
public class PermissionModel {
}
