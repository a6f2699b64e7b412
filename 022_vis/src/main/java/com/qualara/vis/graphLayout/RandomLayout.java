package com.qualara.vis.graphLayout;

import java.util.Random;

/**
 * Initial layout: each node at a random point of the unit square.
 */
public class RandomLayout extends GraphLayout {

    private final Random random;

    public RandomLayout(Node[] nodes, Random random) {
        super(nodes, null);
        this.random = random;
    }

    @Override
    public void step() {
        for (Node node : nodes) {
            // Only centres are random, so a node may stick out of the unit square.
            node.moveTo(random.nextDouble(), random.nextDouble());
        }
    }
}
