package com.qualara.vis.graphLayout;

import java.util.Random;

/**
 * Moves a random node to a random place in the unit square and keeps the move when it helps;
 * stops trying once the given number of tries in a row have failed.
 */
public class RandomizeLayout extends GraphLayout {

    private final Random random;
    private final int failuresNeededToStop;
    private int failures;

    public RandomizeLayout(Node[] nodes, Link[] links, Random random, int failuresNeededToStop) {
        super(nodes, links);
        this.random = random;
        this.failuresNeededToStop = failuresNeededToStop;
    }

    public String getName() {
        return "Randomize";
    }

    public void step() {
        if (nodes.length == 0 || failures >= failuresNeededToStop) {
            return;
        }
        double before = potential();
        Node n = nodes[random.nextInt(nodes.length)];
        double[] old = place(n);
        n.moveTo(random.nextDouble(), random.nextDouble());
        failures = keepIfBetter(before, new Node[] { n }, new double[][] { old }) ? 0 : failures + 1;
    }
}
