package com.qualara.pes.util;

/**
 * Stand-in for the host application's kinds of visualization object kept in the repository.
 */
public enum VisualizationType {
    MAP, TEMPLATE
}
