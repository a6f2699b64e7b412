package com.qualara.vis.graphLayout;

import java.util.Random;

/**
 * Tries each node (in random order) at the current distance in eight directions and keeps the
 * best place that helps; then the distance shrinks by the reduction factor.
 */
public class MoveLayout extends GraphLayout {

    private final Random random;
    private double distance;
    private final double reductionFactor;

    public MoveLayout(Node[] nodes, Link[] links, double initialDistance, double reductionFactor, Random random,
            RectangleTree tree, boolean respectGroups) {
        super(nodes, links);
        this.distance = initialDistance;
        this.reductionFactor = reductionFactor;
        this.random = random;
    }

    public String getName() {
        return "Move";
    }

    public void step() {
        int[] order = new int[nodes.length];
        for (int i = 0; i < order.length; i++) {
            int j = random.nextInt(i + 1);
            order[i] = order[j];
            order[j] = i;
        }
        for (int index : order) {
            Node n = nodes[index];
            double[] start = place(n);
            double best = potential();
            double[] bestPlace = start;
            for (int k = 0; k < 8; k++) {
                double angle = k * Math.PI / 4;
                n.moveTo(start[0] + distance * Math.cos(angle), start[1] + distance * Math.sin(angle));
                double p = potential();
                if (p < best) {
                    best = p;
                    bestPlace = place(n);
                }
            }
            n.moveTo(bestPlace[0], bestPlace[1]);
        }
        distance *= reductionFactor;
    }
}
