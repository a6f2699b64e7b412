package com.qualara.vis.graphLayout;

import java.util.Random;

/**
 * Places each node at a random point of the unit square.
 */
public class RandomLayout {

    private final Node[] nodes;
    private final Random random;

    public RandomLayout(Node[] nodes, Random random) {
        this.nodes = nodes;
        this.random = random;
    }

    public void step() {
        for (Node n : nodes) {
            n.moveTo(random.nextDouble(), random.nextDouble());
        }
    }
}
