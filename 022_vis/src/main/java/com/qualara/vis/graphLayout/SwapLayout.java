package com.qualara.vis.graphLayout;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Random;

/**
 * Improvement layout: a step tries, for each node in turn, to exchange its place with another
 * node (chosen at random), keeping each exchange that lowers the potential. When groups are
 * respected the potential also counts how far nodes lie from their group's centre. The nodes
 * keep to the places they already hold, so the layout stays within its bounds.
 */
public class SwapLayout extends GraphLayout {

    private final Rectangle bounds;
    private final Random random;

    public SwapLayout(Node[] nodes, Link[] links, Rectangle bounds, Random random, boolean respectGroups) {
        super(nodes, links);
        this.bounds = bounds;
        this.random = random;
        this.respectGroups = respectGroups;
    }

    @Override
    public void step() {
        double current = potential();
        for (int i = 0; i < nodes.length; i++) {
            int j = random.nextInt(nodes.length);
            // Picking the node itself would be a useless swap and a wasted potential evaluation.
            if (j == i) {
                continue;
            }
            swap(nodes[i], nodes[j]);
            double p = potential();
            if (p < current) {
                current = p;
            } else {
                // Swapping again undoes the exchange.
                swap(nodes[i], nodes[j]);
            }
        }
    }

    private static void swap(Node a, Node b) {
        Rectangle2D ra = a.getBounds(), rb = b.getBounds();
        // a's centre is saved first because moving a changes the bounds it was read from.
        double ax = ra.getCenterX(), ay = ra.getCenterY();
        a.moveTo(rb.getCenterX(), rb.getCenterY());
        b.moveTo(ax, ay);
    }

    @Override
    public String getName() {
        return super.getName() + " in " + bounds.width + "x" + bounds.height;
    }
}
