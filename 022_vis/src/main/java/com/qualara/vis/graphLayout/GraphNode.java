package com.qualara.vis.graphLayout;

/**
 * A square node of a graph-layout statistic, named by the node's id in the data and belonging
 * to an optional group.
 */
public class GraphNode extends Node {

    public final String id;
    /**
     * Package-private: layouts in this package read it directly.
     */
    String group;

    public GraphNode(String id, double size) {
        // Square, so the size is used for both width and height.
        super(size, size);
        this.id = id;
    }

    public void setGroup(String group) {
        this.group = group;
    }
}
