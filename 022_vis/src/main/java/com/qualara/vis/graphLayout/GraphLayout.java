package com.qualara.vis.graphLayout;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A graph layout: places the nodes of one connected component in steps. Improvement layouts
 * lower the {@link #potential()} of the layout: how far links are from their acceptable length,
 * how much nodes overlap, how often links cross (unless crossings are ignored) and, when groups
 * are respected, how far nodes lie from the centre of their group.
 */
public abstract class GraphLayout {

    protected final Node[] nodes;
    protected final Link[] links;
    protected boolean ignoreLinkCrossings;
    protected boolean respectGroups;

    protected GraphLayout(Node[] nodes, Link[] links) {
        this.nodes = nodes;
        // No links (as in the initial layouts) is held as an empty array, so loops over links need
        // no null check.
        this.links = links == null ? new Link[0] : links;
    }

    /** Performs one step of the layout. */
    public abstract void step();

    public String getName() {
        return getClass().getSimpleName();
    }

    public void setIgnoreLinkCrossings(boolean ignoreLinkCrossings) {
        this.ignoreLinkCrossings = ignoreLinkCrossings;
    }

    /** @return the badness of the current placement; 0 is a perfect layout */
    public double potential() {
        double sum = 0;
        for (Link link : links) {
            // Relative squared error: d = 3 and a = 2 give (3 - 2)² / 2² = 0.25. An acceptable
            // size of 0 or less counts as 1.
            double d = center(link.getFrom()).distance(center(link.getTo()));
            double a = link.getAcceptableSize() > 0 ? link.getAcceptableSize() : 1;
            sum += (d - a) * (d - a) / (a * a);
        }
        for (int i = 0; i < nodes.length; i++) {
            for (int j = i + 1; j < nodes.length; j++) {
                // Overlap is weighted ten times a link's length error, so separating nodes takes
                // priority.
                sum += 10 * overlap(nodes[i].getBounds(), nodes[j].getBounds());
            }
        }
        if (!ignoreLinkCrossings) {
            sum += crossings();
        }
        if (respectGroups) {
            sum += groupSpread();
        }
        return sum;
    }

    /** @return the number of pairs of links that cross (links sharing a node do not count) */
    protected int crossings() {
        int count = 0;
        for (int i = 0; i < links.length; i++) {
            for (int j = i + 1; j < links.length; j++) {
                Link a = links[i], b = links[j];
                // Links that share a node always meet at that node, so that meeting is not a
                // crossing.
                if (a.getFrom() == b.getFrom() || a.getFrom() == b.getTo() || a.getTo() == b.getFrom() || a.getTo() == b.getTo()) {
                    continue;
                }
                // intersectsLine also reports segments that only touch or lie on the same line.
                if (new Line2D.Double(center(a.getFrom()), center(a.getTo())).intersectsLine(new Line2D.Double(center(b.getFrom()), center(b.getTo())))) {
                    count++;
                }
            }
        }
        return count;
    }

    /** The summed distance of grouped nodes from the centre of their group. */
    private double groupSpread() {
        Map<String, double[]> centres = new HashMap<>();
        for (Node node : nodes) {
            String group = group(node);
            if (group != null) {
                // Per group: sum of x, sum of y, count. A group seen in the second loop was always
                // counted here, so the count is at least 1.
                double[] c = centres.computeIfAbsent(group, g -> new double[3]);
                Point2D p = center(node);
                c[0] += p.getX();
                c[1] += p.getY();
                c[2]++;
            }
        }
        double sum = 0;
        for (Node node : nodes) {
            String group = group(node);
            if (group != null) {
                double[] c = centres.get(group);
                sum += center(node).distance(c[0] / c[2], c[1] / c[2]);
            }
        }
        return sum;
    }

    protected static String group(Node node) {
        // Only a GraphNode can have a group; other nodes never add to the group spread.
        return node instanceof GraphNode ? ((GraphNode) node).group : null;
    }

    protected static Point2D center(Node node) {
        Rectangle2D r = node.getBounds();
        return new Point2D.Double(r.getCenterX(), r.getCenterY());
    }

    /** @return the area common to a and b as a fraction of the smaller one's area */
    protected static double overlap(Rectangle2D a, Rectangle2D b) {
        Rectangle2D common = a.createIntersection(b);
        double min = Math.min(a.getWidth() * a.getHeight(), b.getWidth() * b.getHeight());
        // Rectangles that do not meet, or a rectangle without area, give 0 and not a division by
        // zero.
        return common.isEmpty() || min <= 0 ? 0 : common.getWidth() * common.getHeight() / min;
    }

    /** Places the nodes, in order, on the points of a square grid of unit spacing. */
    protected static void placeOnGrid(Node[] order) {
        // With 10 nodes there are 4 columns, and node 5 goes to (1, 1).
        int columns = (int) Math.ceil(Math.sqrt(order.length));
        for (int i = 0; i < order.length; i++) {
            order[i].moveTo(i % columns, i / columns);
        }
    }
}
