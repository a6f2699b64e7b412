package com.qualara.vis.graphLayout;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

/**
 * Improvement layout: a step tries to move each node by the current distance in one of eight
 * directions (starting at a random one), keeping a move that lowers the potential. Nodes that
 * overlapped most with the nodes' places when moving began (the tree) go first. A step in which
 * no node moves reduces the distance by the reduction factor.
 */
public class MoveLayout extends GraphLayout {

    private final Random random;
    private final RectangleTree tree;
    private final double reductionFactor;
    private double distance;

    public MoveLayout(Node[] nodes, Link[] links, double initialDistance, double reductionFactor, Random random, RectangleTree tree, boolean respectGroups) {
        super(nodes, links);
        this.distance = initialDistance;
        this.reductionFactor = reductionFactor;
        this.random = random;
        this.tree = tree;
        this.respectGroups = respectGroups;
    }

    @Override
    public void step() {
        // Sorts a copy so the order of the shared nodes array is left unchanged.
        Node[] order = nodes.clone();
        double[] crowding = new double[order.length];
        for (int i = 0; i < order.length; i++) {
            // the tree holds each node's own first place too, which covers its bounds once
            crowding[i] = tree == null ? 0 : tree.calculateTotalIntersection(order[i].getBounds());
        }
        Integer[] index = new Integer[order.length];
        for (int i = 0; i < index.length; i++) {
            index[i] = i;
        }
        // Sorting by negative crowding puts the most crowded nodes first.
        Arrays.sort(index, Comparator.comparingDouble(i -> -crowding[i]));

        double current = potential();
        boolean moved = false;
        for (Integer i : index) {
            Node node = order[i];
            Rectangle2D r = node.getBounds();
            // The centre is read into locals because the bounds are live and the moves below
            // change them.
            double x = r.getCenterX(), y = r.getCenterY();
            int first = random.nextInt(8);
            for (int k = 0; k < 8; k++) {
                // Eight directions, 45 degrees apart, starting at a random one of them.
                double angle = (first + k) * Math.PI / 4;
                node.moveTo(x + distance * Math.cos(angle), y + distance * Math.sin(angle));
                double p = potential();
                // Only a strict improvement is kept, so an unchanged potential never counts as a
                // move.
                if (p < current) {
                    current = p;
                    moved = true;
                    break;
                }
                // Puts the node back before trying the next direction.
                node.moveTo(x, y);
            }
        }
        if (!moved) {
            // A factor below 1 shrinks the moves once no direction helps any node.
            distance *= reductionFactor;
        }
    }
}
