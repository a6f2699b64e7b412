package com.qualara.vis.graphLayout;

import java.awt.geom.Point2D;

/**
 * Improvement layout: turns the whole layout about its centre so that the links, taken from
 * their "from" node to their "to" node, point on average downwards (increasing y).
 */
public class PolarizeLayout extends GraphLayout {

    public PolarizeLayout(Node[] nodes, Link[] links) {
        super(nodes, links);
    }

    @Override
    public void step() {
        double dx = 0, dy = 0;
        for (Link link : links) {
            Point2D from = center(link.getFrom()), to = center(link.getTo());
            double length = from.distance(to);
            if (length > 0) {
                // Unit vectors, so every link counts the same however long it is. Links of zero
                // length have no direction and are skipped.
                dx += (to.getX() - from.getX()) / length;
                dy += (to.getY() - from.getY()) / length;
            }
        }
        // With no mean direction there is nothing to turn towards.
        if (dx == 0 && dy == 0) {
            return;
        }
        // rotate the mean direction onto (0, 1)
        double angle = Math.PI / 2 - Math.atan2(dy, dx);
        double cos = Math.cos(angle), sin = Math.sin(angle);
        double cx = 0, cy = 0;
        for (Node node : nodes) {
            // The centroid is found before any node moves, since the rotation reads each node's
            // centre.
            cx += center(node).getX() / nodes.length;
            cy += center(node).getY() / nodes.length;
        }
        for (Node node : nodes) {
            Point2D p = center(node);
            double x = p.getX() - cx, y = p.getY() - cy;
            // Rotates each centre about the centroid. A mean direction (1, 0) gives an angle of
            // π/2 and is turned onto (0, 1).
            node.moveTo(cx + x * cos - y * sin, cy + x * sin + y * cos);
        }
    }
}
