package com.qualara.vis.graphLayout;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A layout that improves node places step by step. Its potential (lower is better) adds, for
 * each link, the square of how far its length is from the acceptable size; for each pair of
 * nodes, the area they overlap; and, unless ignored, one for each pair of links that cross.
 */
public abstract class GraphLayout {

    protected final Node[] nodes;
    protected final Link[] links;
    private boolean ignoreLinkCrossings;

    protected GraphLayout(Node[] nodes, Link[] links) {
        this.nodes = nodes;
        this.links = links;
    }

    public abstract String getName();

    /** Makes one improvement. */
    public abstract void step();

    public void setIgnoreLinkCrossings(boolean ignore) {
        ignoreLinkCrossings = ignore;
    }

    public double potential() {
        double sum = 0;
        for (Link link : links) {
            if (link.getFrom() != null && link.getTo() != null) {
                Rectangle2D a = link.getFrom().getBounds();
                Rectangle2D b = link.getTo().getBounds();
                double d = Math.hypot(a.getCenterX() - b.getCenterX(), a.getCenterY() - b.getCenterY());
                sum += (d - link.getAcceptableSize()) * (d - link.getAcceptableSize());
            }
        }
        for (int i = 0; i < nodes.length; i++) {
            for (int j = i + 1; j < nodes.length; j++) {
                Rectangle2D common = nodes[i].getBounds().createIntersection(nodes[j].getBounds());
                if (!common.isEmpty()) {
                    sum += common.getWidth() * common.getHeight();
                }
            }
        }
        if (!ignoreLinkCrossings) {
            for (int i = 0; i < links.length; i++) {
                for (int j = i + 1; j < links.length; j++) {
                    if (cross(links[i], links[j])) {
                        sum += 1;
                    }
                }
            }
        }
        return sum;
    }

    private static boolean cross(Link a, Link b) {
        if (a.getFrom() == null || a.getTo() == null || b.getFrom() == null || b.getTo() == null
                || a.getFrom() == b.getFrom() || a.getFrom() == b.getTo() || a.getTo() == b.getFrom() || a.getTo() == b.getTo()) {
            return false;
        }
        return Line2D.linesIntersect(cx(a.getFrom()), cy(a.getFrom()), cx(a.getTo()), cy(a.getTo()),
                cx(b.getFrom()), cy(b.getFrom()), cx(b.getTo()), cy(b.getTo()));
    }

    static double cx(Node n) {
        return n.getBounds().getCenterX();
    }

    static double cy(Node n) {
        return n.getBounds().getCenterY();
    }

    /** Keeps the new places when they lower the potential, else puts the nodes back. */
    boolean keepIfBetter(double before, Node[] moved, double[][] oldPlaces) {
        if (potential() < before) {
            return true;
        }
        for (int i = 0; i < moved.length; i++) {
            moved[i].moveTo(oldPlaces[i][0], oldPlaces[i][1]);
        }
        return false;
    }

    static double[] place(Node n) {
        return new double[] { cx(n), cy(n) };
    }
}
