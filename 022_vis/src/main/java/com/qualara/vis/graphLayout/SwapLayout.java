package com.qualara.vis.graphLayout;

import java.awt.Rectangle;
import java.util.Objects;
import java.util.Random;

/**
 * Swaps the places of two random nodes (of one group, when groups are respected) and keeps the
 * swap when it helps.
 */
public class SwapLayout extends GraphLayout {

    private final Random random;
    private final boolean respectGroups;

    public SwapLayout(Node[] nodes, Link[] links, Rectangle bounds, Random random, boolean respectGroups) {
        super(nodes, links);
        this.random = random;
        this.respectGroups = respectGroups;
    }

    public String getName() {
        return "Swap";
    }

    public void step() {
        if (nodes.length < 2) {
            return;
        }
        Node a = nodes[random.nextInt(nodes.length)];
        Node b = nodes[random.nextInt(nodes.length)];
        if (a == b || respectGroups && !Objects.equals(group(a), group(b))) {
            return;
        }
        double before = potential();
        double[] pa = place(a);
        double[] pb = place(b);
        a.moveTo(pb[0], pb[1]);
        b.moveTo(pa[0], pa[1]);
        keepIfBetter(before, new Node[] { a, b }, new double[][] { pa, pb });
    }

    private static String group(Node n) {
        return n instanceof GraphNode ? ((GraphNode) n).group : null;
    }
}
