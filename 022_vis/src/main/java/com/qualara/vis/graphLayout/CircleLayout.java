package com.qualara.vis.graphLayout;

/**
 * Initial layout: the nodes evenly spaced, in their order, on the unit circle.
 */
public class CircleLayout extends GraphLayout {

    public CircleLayout(Node[] nodes) {
        super(nodes, null);
    }

    @Override
    public void step() {
        // Evenly spaced: with 4 nodes the angles are 0, π/2, π and 3π/2. No nodes means nothing is
        // moved.
        for (int i = 0; i < nodes.length; i++) {
            double angle = 2 * Math.PI * i / nodes.length;
            nodes[i].moveTo(Math.cos(angle), Math.sin(angle));
        }
    }
}
