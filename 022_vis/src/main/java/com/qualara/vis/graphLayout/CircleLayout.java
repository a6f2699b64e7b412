package com.qualara.vis.graphLayout;

/**
 * Places the nodes in their order evenly round a circle in the unit square.
 */
public class CircleLayout {

    private final Node[] nodes;

    public CircleLayout(Node[] nodes) {
        this.nodes = nodes;
    }

    public void step() {
        for (int i = 0; i < nodes.length; i++) {
            double angle = 2 * Math.PI * i / nodes.length;
            nodes[i].moveTo(0.5 + 0.4 * Math.cos(angle), 0.5 + 0.4 * Math.sin(angle));
        }
    }
}
