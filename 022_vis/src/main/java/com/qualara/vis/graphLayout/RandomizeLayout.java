package com.qualara.vis.graphLayout;

import java.awt.geom.Rectangle2D;
import java.util.Random;

/**
 * Improvement layout: a step moves randomly chosen nodes to random points of the area the nodes
 * cover, keeping the first move that lowers the potential; after the given number of failed
 * tries in a row the step leaves the layout as it is (and so the improvement stops).
 */
public class RandomizeLayout extends GraphLayout {

    private final Random random;
    private final int numberOfFails;

    public RandomizeLayout(Node[] nodes, Link[] links, Random random, int numberOfFails) {
        super(nodes, links);
        this.random = random;
        this.numberOfFails = numberOfFails;
    }

    @Override
    public void step() {
        // getBounds2D copies, so growing the area leaves nodes[0]'s own bounds untouched. Needs at
        // least one node.
        Rectangle2D area = nodes[0].getBounds().getBounds2D();
        for (Node node : nodes) {
            area.add(node.getBounds());
        }
        double before = potential();
        for (int fails = 0; fails < numberOfFails; fails++) {
            Node node = nodes[random.nextInt(nodes.length)];
            Rectangle2D old = node.getBounds();
            // Copied before the move because old is the node's live bounds.
            double oldX = old.getCenterX(), oldY = old.getCenterY();
            node.moveTo(area.getX() + random.nextDouble() * area.getWidth(), area.getY() + random.nextDouble() * area.getHeight());
            if (potential() < before) {
                // The first improvement ends the step.
                return;
            }
            // A failed try leaves the node where it was.
            node.moveTo(oldX, oldY);
        }
    }
}
